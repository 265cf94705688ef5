import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import me.brilanix.SyntConf;

public class Example {

    public static void main(String[] args) {
        // Start from a new file on every run, since addValue never overwrites a key.
        new File(args[0], "example.syntconf").delete();
        SyntConf conf = new SyntConf(args[0], "example");
        conf.addValue("port", 8080);
        conf.addValue("servers", Arrays.asList("alpha", "beta"));
        Map<String, Object> limits = new HashMap<>();
        limits.put("cpu", 2);
        limits.put("memory", 512);
        conf.addValue("limits", limits);

        // Opening the file again reads every value back from disk.
        SyntConf reopened = new SyntConf(conf.getFile());
        System.out.println("port + 1 = " + (reopened.getValue("port").asInteger() + 1));
        System.out.println("servers = " + reopened.getValue("servers").asString());
        System.out.println("limits = " + reopened.getValue("limits").asObject());

        reopened.removeValue("servers");
        System.out.println("servers after removal: " + reopened.containsKey("servers"));
    }
}
