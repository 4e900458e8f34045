/*
 * Checks how the music line in the config file is read: the value forms that set it, and what
 * happens to unknown values and a missing key.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class VocaloidConfigTest {
    /**
     * Overwrites the whole file with one line and reloads, so each call leaves the setting for the
     * next; the order of the calls below matters.
     */
    private static boolean loaded(String line) throws IOException {
        Files.writeString(VocaloidConfig.FILE, line + "\n");
        VocaloidConfig.load();
        return VocaloidConfig.music();
    }

    @Test
    void readsTheValueFormsAndIgnoresOthers() throws IOException {
        assertEquals(true, loaded("music=on"));
        // Follows "on", so "banana" keeps true.
        assertEquals(true, loaded("music=banana"), "an unrecognised value keeps the setting");
        assertEquals(false, loaded("music=OFF"));
        // Two words after the key read as false.
        assertEquals(false, loaded("music=yes please"));
        assertEquals(true, loaded("music=1"));
        assertEquals(false, loaded("music=no"));
        assertEquals(true, loaded("music=TRUE"));
        // Follows "TRUE", yet reads as false, so a missing key does not keep the earlier value.
        assertEquals(false, loaded("other=1"), "a missing key reads as false");
    }
}
