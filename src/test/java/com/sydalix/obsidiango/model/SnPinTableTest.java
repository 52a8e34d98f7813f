/*
 * Stores PINs by serial number in the app database and checks that each serial gets its own PIN
 * back after LoadAllSnPinInfo reloads them, and that an unknown serial gets null.
 */
package com.sydalix.obsidiango.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.model.dbase.dbaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SnPinTableTest extends AppCase {

    @Test
    public void savedPinsAreFoundBySnAndSurviveAReload() {
        dbaseManager db = dbaseManager.getInstance(RuntimeEnvironment.getApplication());
        // Nothing has been saved yet, so the lookup gives null.
        assertNull(db.getSavedPin("SN-A"));

        db.addSnPinInfo("SN-A", "123456");
        db.addSnPinInfo("SN-B", "654321");
        db.LoadAllSnPinInfo();

        assertEquals("123456", db.getSavedPin("SN-A"));
        assertEquals("654321", db.getSavedPin("SN-B"));
        assertNull(db.getSavedPin("SN-C"));
    }
}
