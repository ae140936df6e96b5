/*
 * A category's id and display name as plain public fields.
 */
package app.model;

/**
 * A gift category: one tab of the gift list.
 */
public class TaskInfo {
    public String id;
    public String name;
}
