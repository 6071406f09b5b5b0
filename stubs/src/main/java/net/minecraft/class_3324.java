package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's PlayerManager: the online players, and broadcasts the host prints. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** The live list; the host adds and removes players as they join and leave. */
    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) {
            if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** A broadcast, printed as "[broadcast] text". */
    public void method_43514(class_2561 message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
    }
}
