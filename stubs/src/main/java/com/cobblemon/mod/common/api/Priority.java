package com.cobblemon.mod.common.api;

/** Stand-in for Cobblemon's Priority: the one subscription priority the mod uses. */
public enum Priority {
    NORMAL
}
