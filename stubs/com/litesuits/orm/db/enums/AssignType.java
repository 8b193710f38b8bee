/* Stand-in for LiteOrm (com.litesuits.orm, not served by any registry): how a primary key gets its value. */
package com.litesuits.orm.db.enums;

/**
 * This stub lacks LiteOrm's BY_MYSELF, where the bean sets its own key.
 */
public enum AssignType {
    /** The database assigns the next integer id; the field is filled back after insert. */
    AUTO_INCREMENT
}
