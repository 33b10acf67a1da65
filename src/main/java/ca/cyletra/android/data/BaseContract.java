package ca.cyletra.android.data;

import java.util.ArrayList;

/**
 * Column names and the ProjBuilder helper shared by the content contracts. Each contract maps its
 * own names onto the generic dataN columns.
 */
public class BaseContract {

    /**
     * Each contract gives these generic columns its own meanings. ProjBuilder.withData(n) builds
     * the names "data1" to "dataN" as strings, so these constants must keep that exact pattern.
     */
    public interface DataColumns {
        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA1 = "data1";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA2 = "data2";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA3 = "data3";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA4 = "data4";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA5 = "data5";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA6 = "data6";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA7 = "data7";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA8 = "data8";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA9 = "data9";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA10 = "data10";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA11 = "data11";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA12 = "data12";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA13 = "data13";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA14 = "data14";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA15 = "data15";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA16 = "data16";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA17 = "data17";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA18 = "data18";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA19 = "data19";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA20 = "data20";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA21 = "data21";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA22 = "data22";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA23 = "data23";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA24 = "data24";

        /**
         * Generic data columns, which can be named based on mimetype.
         */
        public static final String DATA25 = "data25";

        /**
         * Max number of data columns
         */
        public static final int MAX_DATA_COLUMNS = 25;
    }

    /**
     * Parent Columns common to all content provider URIs
     */
    public interface BaseColumns {

        /**
         * Every projection built by ProjBuilder starts with _id, priority and mimetype, in that
         * order.
         */
        public static final String _ID = "_id";
        public static final String PRIORITY = "priority";
        /**
         * The MIME Type of the record.
         */
        public static final String MIMETYPE = "mimetype";
    }

    protected interface AdColumns {

        // varchar
        public static final String AD_HIERARCHY = "ad_hierarchy";
    }

    protected interface SharingColumns {
        public static final String SH_SUMMARY = "sh_summary";
        public static final String SH_TITLE = "sh_title";
        public static final String SH_URL = "sh_url";
    }

    protected interface TrackingColumns {
        public static final String TR_CONTENT_AREA = "tr_content_area";
        public static final String TR_CONTENT_TYPE = "tr_content_type";
        public static final String TR_CONTENT_ID = "tr_content_id";
        public static final String TR_SUBSECTION_1 = "tr_subsection_1";
        public static final String TR_SUBSECTION_2 = "tr_subsection_2";
        public static final String TR_SUBSECTION_3 = "tr_subsection_3";
        public static final String TR_TITLE = "tr_title";
        public static final String TR_URL = "tr_url";
    }

    protected interface OfflineColumns {
        public static final String OFFLINE = "offline";
    }

    /**
     * Container contract for the base keys
     */
    public static final class Base implements BaseColumns {

        private Base() {
        }
    }

    /**
     * Container contract for the social and analytics tracking tables
     */
    public static final class Tracking implements BaseColumns, TrackingColumns {

        private Tracking() {
        }
    }

    /**
     * Container contract for the social and analytics tracking tables
     */
    public static final class Sharing implements BaseColumns, SharingColumns {

        private Sharing() {
        }
    }

    /**
     * Container contract for the ad features table
     */
    public static final class Ad implements BaseColumns, AdColumns {

        private Ad() {
        }

    }

    /**
     * Container contract for the offline features table
     */
    public static final class Offline implements BaseColumns, OfflineColumns {

        private Offline() {
        }

        /**
         * Values for the INTEGER offline column added by withOffline().
         */
        public static final int VALUE_TRUE = 1;
        public static final int VALUE_FALSE = 0;
        public static final int VALUE_NOT_AVAILABLE = -1;
    }

    /**
     * Helper class to build the default String[] based on CBC BaseColumns
     */
    public static class ProjBuilder {

        /**
         * projList and typeList are parallel: entry i of buildType() is the SQL type of column i
         * of buildProj(). Every add to one list must be paired with an add to the other.
         */
        ArrayList<String> projList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();

        /**
         * Seeds the three base columns, so they always take indexes 0 to 2.
         */
        public ProjBuilder() {
            projList.add(BaseColumns._ID);
            typeList.add("INTEGER");
            projList.add(BaseColumns.PRIORITY);
            typeList.add("INTEGER");
            projList.add(BaseColumns.MIMETYPE);
            typeList.add("TEXT");
        }

        public static ProjBuilder init() {
            return new ProjBuilder();
        }

        /**
         * Appends data1 to dataN as TEXT. More than MAX_DATA_COLUMNS (25) throws, and zero or a
         * negative number adds nothing. Example: withData(3) after the constructor gives 6
         * columns, ending data1, data2, data3.
         */
        public ProjBuilder withData(int number) {
            if (number > DataColumns.MAX_DATA_COLUMNS) {
                throw new IllegalArgumentException("Max number of data columns is " + DataColumns.MAX_DATA_COLUMNS);
            }
            for(int i = 1; i < number + 1; i++) {
                projList.add("data" + i);
                typeList.add("TEXT");
            }
            return this;
        }

        /**
         * Appends the eight tracking columns, all TEXT. Calling any with* method twice appends its
         * columns again as duplicates.
         */
        public ProjBuilder withTracking() {
            projList.add(TrackingColumns.TR_CONTENT_AREA);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_CONTENT_TYPE);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_CONTENT_ID);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_SUBSECTION_1);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_SUBSECTION_2);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_SUBSECTION_3);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_TITLE);
            typeList.add("TEXT");
            projList.add(TrackingColumns.TR_URL);
            typeList.add("TEXT");
            return this;
        }

        public ProjBuilder withSharing() {
            projList.add(SharingColumns.SH_SUMMARY);
            typeList.add("TEXT");
            projList.add(SharingColumns.SH_TITLE);
            typeList.add("TEXT");
            projList.add(SharingColumns.SH_URL);
            typeList.add("TEXT");
            return this;
        }

        public ProjBuilder withAds() {
            projList.add(AdColumns.AD_HIERARCHY);
            typeList.add("TEXT");
            return this;
        }

        /**
         * offline is the only optional column typed INTEGER. See Offline for its values.
         */
        public ProjBuilder withOffline() {
            projList.add(OfflineColumns.OFFLINE);
            typeList.add("INTEGER");
            return this;
        }

        /**
         * Each call returns a new array, so later with* calls do not change an array already
         * built.
         */
        public String[] buildProj() {
            return projList.toArray(new String[projList.size()]);
        }

        public String[] buildType() {
            return typeList.toArray(new String[typeList.size()]);
        }
    }
}
