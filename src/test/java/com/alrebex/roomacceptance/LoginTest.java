/*
 * Checks that logging in as zhangsan leads straight to MainActivity.
 */
package com.alrebex.roomacceptance;

import android.content.Intent;

import com.alrebex.roomacceptance.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {
    @Test
    public void loginOpensMain() throws Exception {
        Intent next = login("zhangsan", "abc123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
