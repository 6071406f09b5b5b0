package com.dorrivio.quests.model;

/** A reward command with optional display text. */
public class QuestReward {
    /**
     * The registry rejects the whole quest if this is null or blank.
     */
    public String command;
    public String display = "";
}
