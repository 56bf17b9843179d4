/*
 * A serializable base for ORMLite-mapped records that holds create and update dates and users as
 * string columns. deepCopy clones the object through Java serialization.
 */
package com.alrebex.roomacceptance.base;

import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Subclasses inherit the four audit columns; for deepCopy to work, every field in a subclass must
 * be serializable.
 */
public class BaseDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "createdate" ,defaultValue="")
    private String createDate;

    @DatabaseField(columnName = "updatedate",defaultValue="")
    private String updateDate;

    @DatabaseField(columnName = "createuser",defaultValue="")
    private String createUser;

    @DatabaseField(columnName = "updateuser",defaultValue="")
    private String updateUser;


    public String getCreatedate() {
        return createDate;
    }

    public void setCreatedate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdatedate() {
        return updateDate;
    }

    public void setUpdatedate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateuser() {
        return createUser;
    }

    public void setCreateuser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateuser() {
        return updateUser;
    }

    public void setUpdateuser(String updateUser) {
        this.updateUser = updateUser;
    }
    /**
     * 深拷贝
     * @return
     * @throws Exception
     */
    public Object deepCopy() throws Exception {
        //将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        // Writes the whole object graph, subclass fields included; a non-serializable field makes
        // this throw NotSerializableException.
        oo.writeObject(this);
        //从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        // Returns a new, separate graph of the runtime subclass type, which callers must cast
        // back.
        return (oi.readObject());
    }
}
