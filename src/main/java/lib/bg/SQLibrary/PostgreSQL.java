/*
 * Declares an empty public class PostgreSQL with no declared members.
 */
package lib.bg.SQLibrary;

public class PostgreSQL {
}
