package net.minecraft;

/** Stand-in for Minecraft's Formatting: the colours and styles the mod names, with their RGB. */
public enum class_124 {
    field_1060(0x55FF55), // green
    field_1061(0xFF5555), // red
    field_1065(0xFFAA00), // gold
    field_1054(0xFFFF55), // yellow
    field_1080(0xAAAAAA), // gray
    field_1063(0x555555), // dark gray
    field_1075(0x55FFFF), // aqua
    field_1067(null),     // bold
    field_1056(null);     // italic

    /** Null for a style that is not a colour. */
    final Integer color;

    class_124(Integer color) {
        this.color = color;
    }
}
