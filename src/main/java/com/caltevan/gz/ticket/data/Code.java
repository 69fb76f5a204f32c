/*
 * Holds shared constants: platform and business identifiers, result codes in two forms (small int
 * values and server text codes), navigation request kinds in Intent, and names for stored files
 * and keys. None of it has behaviour; other code compares or passes these values.
 */
package com.caltevan.gz.ticket.data;

public class Code {
    public static final String TYPE= "android";
    public static final String SHUTTLE_RESULT_SUCCESS="S001";
    public static final String BUSINESS_CODE_SHUTTLE="SHUTTLE";    public static final String SHUTTLE_BUSINESS_SERVER="SHUTTLE_PASSENGER";

    /**
     * RESULT_SEND and RESULT_EXPIRED are derived values: RESULT_OK 1 plus 1 gives 2, and 2 plus 1
     * gives 3. With RESULT_FALUIR at 0 and RESULT_REPEAT at 4, all five int codes stay distinct.
     */
    public static final int RESULT_OK=1;        public static final int RESULT_REPEAT=4;        public static final int RESULT_FALUIR=0;        public static final int RESULT_SEND=RESULT_OK+1;        public static final int RESULT_EXPIRED=RESULT_SEND+1;

    public static final String RESULT_SUCCESS="0000";

    public static final String RESULT_REPEAT_TICKET="B00046";
    public static final String RESULT_FIAL_SEND="2034";

    public static final String RESULT_EXPIRED_CODE="3009";
    public static final String REFUND_DATE="7";

    public enum Intent{
        START_CITY,END_CITY,CHOICE_CONTACT,ADD_CONTACT,EDIT_CONTACT
    }

    /**
     * FileName and Key are non-static inner classes, but their members are compile-time constants,
     * so Java allows them. They are read as Code.FileName.FILE_STRING without any instance.
     */
    public class FileName{
        public static final String FILE_STRING="file_string";
        public static final String FILE_INT="file_int";
        public static final String START_CODE="start_code";
        public static final String VERIFICATION_LIMIT="limit";

    }

    public class Key{
        public static final String Key_MSG ="_msgId";
        public static final String Key_NEW_MSG ="_newMsgId";
        public static final String Key_CODE ="code";
        public static final String Key_MAIN_ICON ="main_icon";
        public static final String Key_USERINFO ="userInfo";
    }
}
