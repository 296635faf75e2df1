/*
 * Constants for the database layer: the file name and schema version that the provider's helper
 * opens, and for each table its name, column names and create statement.
 */
package by.pridera.liberos.db;

public class DBUtil {

    public static final String DB_NAME = "liberos";
    public static final int DB_VERSION = 1;

    public static class Table {

        /**
         * always use this field as original Name of _id field
         */
        public static final String F_ID = "_id";

        /**
         * 0 ID field relative all tables
         */
        public static final String F_OID = "id";

        /**
         * Prefixes a column with its table name, so ("text_data", "main") gives "main.text_data".
         */
        private static String qualifyField(String fieldName, String tableName) {
            return new StringBuilder(tableName).append(".").append(fieldName).toString();
        }


        public static class Main {
            public static final String NAME = "main";

            public static final String F_TEXT = "text_data";
            public static final String F_AMOUNT = "int_amount";

            /**
             * The provider's helper runs this on first creation and again after an upgrade; _id is
             * the integer primary key.
             */
            public static final String CREATE =
                    "create table " + NAME + "("
                            + F_ID + " integer primary key, "
                            + F_TEXT + " text, "
                            + F_AMOUNT + " integer"
                            + ");";

            public static String qualifyField(String fieldName) {
                return Table.qualifyField(fieldName, NAME);
            }
        }


    }

}
