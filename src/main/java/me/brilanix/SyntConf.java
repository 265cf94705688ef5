/*
 * Keeps a flat key-to-value store in memory and mirrors it to a text file with one "key->value"
 * line per entry. Each constructor either creates an empty file or fills the cache from an
 * existing file through load. Every method that changes the cache then rewrites the whole file
 * through save. Lists are written between "/{" and "}\" and maps between "{/" and "}\", with items
 * joined by ", ", and load reverses this. Scalars, list items and map entries all come back as
 * Strings, and getValue wraps a stored value in SyntObject for typed conversion.
 */
package me.brilanix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class SyntConf {

    /**
     * In-memory cache whose values are scalars, Lists or Maps; load replaces it with a new map,
     * and every mutation is written straight back to the file.
     */
    private HashMap<String, Object> tmp = new HashMap<>();
    private final File file;
    private final String path;
    private final String name;

    public SyntConf(String path, String name) {
        this.path = path;
        this.name = name;
        // The extension is appended to the given name, so path "cfg" and name "main" give the file
        // cfg/main.syntconf.
        file = new File(path, name + ".syntconf");
        if (!file.exists()) {
            try {
                // A failure here is only printed; the object keeps an empty cache, and a later
                // save tries to write the file again.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                load();
            } catch (Exception e) {
                // The checked IOException from load is wrapped so the constructor needs no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }

    public SyntConf(File file) {
        this.file = file;
        // Unlike the other constructor, path here is the file's own absolute path, including its
        // name, and name keeps the extension: "/a/b.syntconf" gives path "/a/b.syntconf" and name
        // "b.syntconf".
        path = file.getAbsolutePath();
        name = file.getName();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                load();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void save() throws IOException {
        if (tmp == null) {
            throw new NullPointerException("You have to load the configuration first:\n");
        }
        // An empty cache is still written, so removing the last key leaves the file empty.
        if (tmp.isEmpty()) {
            Logger.getAnonymousLogger().warning("Temp Cache is empty!");
        }
        // FileWriter truncates the file, so it ends up holding exactly the cache; HashMap
        // iteration means the lines come out in no fixed order.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            for (Map.Entry<String, Object> entry : tmp.entrySet()) {
                writer.write(entry.getKey() + "->");
                Object value = entry.getValue();
                if (value instanceof List) {
                    writeList(writer, (List<?>) value);
                } else if (value instanceof Map) {
                    writeMap(writer, (Map<?, ?>) value);
                } else {
                    // Scalars are stored through toString, so an Integer 5 is read back as the
                    // String "5", which SyntObject.asInteger then parses.
                    writer.write(value.toString() + "\n");
                }
            }
        }
    }

    private void writeList(BufferedWriter writer, List<?> list) throws IOException {
        writer.write("/{");
        for (int i = 0; i < list.size(); i++) {
            writer.write(list.get(i) + "");
            if (i < list.size() - 1) {
                writer.write(", ");
            }
        }
        // The list [1, 2] is written as "/{1, 2}\" followed by a newline, and loadList strips the
        // two marker characters at each end.
        writer.write("}\\\n");
    }

    private void writeMap(BufferedWriter writer, Map<?, ?> map) throws IOException {
        writer.write("{/");
        int count = 0;
        for (Map.Entry<?, ?> mapEntry : map.entrySet()) {
            // The map {x=1, y=2} is written as "{/x:1, y:2}\", in the map's own iteration order.
            writer.write(mapEntry.getKey() + ":" + mapEntry.getValue());
            // Map has no index, so count tracks the position, and no separator follows the last
            // entry.
            if (count < map.size() - 1) {
                writer.write(", ");
            }
            count++;
        }
        writer.write("}\\\n");
    }

    public void addValue(String key, Object value) {
        if (tmp == null) {
            throw new NullPointerException("You have to load the configuration first:\n");
        }
        // Existing keys are rejected, so changing a value takes a removeValue and then an
        // addValue, each of which saves.
        if (tmp.containsKey(key)) {
            throw new IllegalArgumentException("The value is already in the cache:\n");
        }
        tmp.put(key, value);
        try {
            save();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void removeValue(String key, Object value) {
        if (tmp == null) {
            throw new NullPointerException("You have to load the configuration first:\n");
        }
        if (!tmp.containsKey(key)) {
            throw new IllegalArgumentException("The value is not in the cache:\n");
        }
        // The check uses equals on the cached value, so after a load, where values are Strings,
        // passing Integer 5 for a stored "5" fails here.
        if (!tmp.get(key).equals(value)) {
            throw new NullPointerException("This key does not have the value:\n");
        }
        tmp.remove(key, value);
        try {
            save();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void removeValue(String key) {
        if (tmp == null) {
            throw new NullPointerException("You have to load the configuration first:\n");
        }
        if (!tmp.containsKey(key)) {
            throw new IllegalArgumentException("The value is not in the cache:\n");
        }
        tmp.remove(key);
        try {
            save();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean containsKey(String key) {
        if (tmp == null) {
            throw new NullPointerException("You have to load the configuration first:\n");
        }
        return tmp.containsKey(key);
    }

    public SyntObject getValue(String key) {
        if (tmp == null) {
            throw new NullPointerException("You have to load the configuration first:\n");
        }
        if (!tmp.containsKey(key)) {
            throw new IllegalArgumentException("The value is not in the cache:\n");
        }
        // Each call builds a new SyntObject around the cached object itself.
        return new SyntObject(tmp.get(key));
    }

    public void load() throws IOException {
        tmp = new HashMap<>();
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first "->" splits, so "a->b->c" gives key "a" and value "b->c"; lines
                // without an arrow are skipped.
                int arrowIndex = line.indexOf("->");
                if (arrowIndex == -1) {
                    continue;
                }
                String key = line.substring(0, arrowIndex);
                String dataString = line.substring(arrowIndex + 2);
                if (dataString.startsWith("/{")) {
                    loadList(key, dataString);
                } else if (dataString.startsWith("{/")) {
                    loadMap(key, dataString);
                } else {
                    tmp.put(key, dataString);
                }
            }
        }
    }
    private void loadList(String key, String dataString) {
        // For example, "/{a, b}\" becomes "a, b" and then ["a", "b"], while "/{}\" becomes [].
        dataString = dataString.substring(2, dataString.length() - 2);
        String[] dataItems = dataString.isEmpty() ? new String[0] : dataString.split(", ");
        List<String> dataList = new ArrayList<>();
        for (String item : dataItems) {
            dataList.add(item);
        }
        tmp.put(key, dataList);
    }
    private void loadMap(String key, String dataString){
        // Uses the same trimming as loadList, so "{/x:1, y:2}\" becomes "x:1, y:2".
        dataString = dataString.substring(2, dataString.length() - 2);
        HashMap<Object,Object> map = new HashMap<>();
        // For an empty map the split yields a single empty entry; it has no ":" and is dropped, so
        // the map loads empty.
        String[] entries = dataString.split(", ");
        for (String entry : entries) {
            // For example, "x:1" becomes x mapped to "1" and "t:12:30" becomes t mapped to
            // "12:30": only the first ":" splits, and an entry without one is dropped.
            String[] keyValue = entry.split(":", 2);
            if (keyValue.length == 2) {
                map.put(keyValue[0], keyValue[1]);
            }
        }
        tmp.put(key, map);
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
