package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

/** Stand-in for Minecraft's MinecraftServer: a world folder, commands, the console and players. */
public class MinecraftServer {
    private final Path worldDir;
    private final class_2170 commandManager = new class_2170();
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path method_27050(class_5218 savePath) {
        return worldDir.resolve(savePath.relativePath).normalize();
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console's command source, at permission level 4. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4);
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
