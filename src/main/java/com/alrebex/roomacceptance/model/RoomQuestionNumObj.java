/*
 * Pairs a room id with its count of questions awaiting confirmation and its total question count,
 * all set by the constructor.
 */
package com.alrebex.roomacceptance.model;

/**
 * 房间的问题数量对象
 */
public class RoomQuestionNumObj {
    public String roomId;
    public int waitConfirmNum;
    public int totalNum;

    public RoomQuestionNumObj(String roomId, int waitConfirmNum, int totalNum) {
        this.roomId = roomId;
        this.waitConfirmNum = waitConfirmNum;
        this.totalNum = totalNum;
    }
}
