/*
 * Empty abstract base type for agenda entries, with no members.
 */
package pl.jalsario.cop19.model;

public abstract class AgendaItem {
}
