/*
 * Tests check, against files in a temporary directory, how SyntConf keeps each key as one
 * "key->value" line in a ".syntconf" file. Every addValue and removeValue writes the file at once,
 * so reading the file or opening a second SyntConf on it shows the change right away. Lists and
 * maps are written in their own bracket forms and read back as strings, while plain values convert
 * through asInteger, asBoolean and asDouble. Bad calls throw, and malformed lines are skipped on
 * load rather than failing it.
 */
package me.brilanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyntConfTest {

    /**
     * A LinkedHashMap keeps x before y, so the written map line has a fixed order that the exact
     * line checks below can match.
     */
    private static Map<String, Object> point() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("x", 1);
        map.put("y", 2);
        return map;
    }

    @Test
    void opensOrCreatesTheFile(@TempDir Path dir) throws IOException {
        // Constructing with a directory and a name is enough to create app.syntconf there; no
        // value has to be added.
        new SyntConf(dir.toString(), "app");
        Path file = dir.resolve("app.syntconf");
        assertTrue(Files.exists(file));

        // A line written by hand rather than by SyntConf is parsed too, and 8080 comes back as the
        // string "8080".
        Files.write(file, Arrays.asList("port->8080"));
        assertEquals("8080", new SyntConf(file.toFile()).getValue("port").asString());
    }

    @Test
    void storesPlainValuesListsAndMapsAtOnce(@TempDir Path dir) throws IOException {
        SyntConf conf = new SyntConf(dir.toString(), "app");
        conf.addValue("name", "demo");
        conf.addValue("tags", Arrays.asList("a", "b"));
        conf.addValue("point", point());

        List<String> lines = Files.readAllLines(dir.resolve("app.syntconf"));
        // Three values give three lines, one per key; contains is used because the line order is
        // not checked.
        assertEquals(3, lines.size());
        assertTrue(lines.contains("name->demo"));
        // A list is written between "/{" and "}\" with its items joined by ", ", as in
        // List.toString.
        assertTrue(lines.contains("tags->/{a, b}\\"));
        assertTrue(lines.contains("point->{/x:1, y:2}\\"));
    }

    @Test
    void readsValuesBackTypedAfterReopening(@TempDir Path dir) {
        SyntConf conf = new SyntConf(dir.toString(), "app");
        conf.addValue("port", 8080);
        conf.addValue("debug", true);
        conf.addValue("ratio", 0.5);
        conf.addValue("tags", Arrays.asList("a", "b"));
        conf.addValue("point", point());
        conf.addValue("start", Collections.singletonMap("time", "12:30"));

        // A second instance on the same file sees every value, so each was saved when it was
        // added.
        SyntConf reopened = new SyntConf(dir.toString(), "app");
        assertEquals(8080, reopened.getValue("port").asInteger());
        assertTrue(reopened.getValue("debug").asBoolean());
        assertEquals(0.5, reopened.getValue("ratio").asDouble());
        // A list read back is given as its string form rather than as a list.
        assertEquals("[a, b]", reopened.getValue("tags").asString());
        Map<String, String> expected = new LinkedHashMap<>();
        // Map values come back as strings, so the integers 1 and 2 are compared as "1" and "2".
        expected.put("x", "1");
        expected.put("y", "2");
        assertEquals(expected, reopened.getValue("point").asObject());
        // The value "12:30" holds a colon yet comes back whole, so that colon does not split the
        // entry a second time.
        assertEquals(Collections.singletonMap("time", "12:30"), reopened.getValue("start").asObject());
    }

    @Test
    void checksWhetherAKeyIsPresent(@TempDir Path dir) {
        SyntConf conf = new SyntConf(dir.toString(), "app");
        conf.addValue("name", "demo");
        assertTrue(conf.containsKey("name"));
        assertFalse(conf.containsKey("other"));
    }

    @Test
    void removesValuesAndSavesAtOnce(@TempDir Path dir) throws IOException {
        SyntConf conf = new SyntConf(dir.toString(), "app");
        conf.addValue("name", "demo");
        conf.addValue("port", 8080);
        conf.addValue("keep", "yes");

        conf.removeValue("name");
        // The two-argument form removes the key when the given value matches the stored one.
        conf.removeValue("port", 8080);
        assertFalse(conf.containsKey("name"));
        assertFalse(conf.containsKey("port"));
        // The file already holds only the remaining key, without any explicit save call.
        assertEquals(Arrays.asList("keep->yes"), Files.readAllLines(dir.resolve("app.syntconf")));

        conf.removeValue("keep");
        // Removing the last key leaves an empty file in place rather than deleting it.
        assertEquals(Collections.emptyList(), Files.readAllLines(dir.resolve("app.syntconf")));
        assertFalse(new SyntConf(dir.toString(), "app").containsKey("keep"));
    }

    @Test
    void rejectsBadCallsAndSkipsMalformedLines(@TempDir Path dir) throws IOException {
        SyntConf conf = new SyntConf(dir.toString(), "app");
        conf.addValue("name", "demo");
        // A key already present cannot be overwritten by addValue, and the failed call leaves
        // "demo" stored, as checked below.
        assertThrows(IllegalArgumentException.class, () -> conf.addValue("name", "other"));
        assertThrows(IllegalArgumentException.class, () -> conf.getValue("missing"));
        assertThrows(IllegalArgumentException.class, () -> conf.removeValue("missing"));
        assertThrows(NullPointerException.class, () -> conf.removeValue("name", "other"));
        assertEquals("demo", conf.getValue("name").asString());

        Path file = dir.resolve("hand.syntconf");
        Files.write(file, Arrays.asList("no arrow here", "time->{/no colon, x:1}\\"));
        SyntConf hand = new SyntConf(file.toFile());
        // A line without "->" is dropped instead of stopping the load.
        assertFalse(hand.containsKey("no arrow here"));
        // Inside a map, an entry with no colon is dropped while the other entries still load.
        assertEquals(Collections.singletonMap("x", "1"), hand.getValue("time").asObject());
    }
}
