/*
 * Defines fixed int codes, one for each place that asks for a permission, plus a few special
 * codes. Every field is a public static final int with a constant value, so the class holds no
 * state and needs no call order. The Java compiler copies such constants into each class that
 * reads them, so a changed value only takes effect in code recompiled against it. Every value here
 * is distinct, and a new code must keep that.
 */
package com.lanvino.common.permission;

public class PermissionRequestCode {
    /**
     * 999 lies outside every other range used here (100 to 153, 211, 301 to 306, 1001 to 1005), so
     * it cannot match a specific request.
     */
    public final static int CP_PERMISSION_UNKNOWN_CODE = 999;
    public final static int CP_PERMISSION_ASK_MULTIPLE = 100;

    /**
     * Codes from 101 up mostly rise in steps of one, but not every number is taken and the values
     * are not in declaration order. Check the whole class before adding a code: for example, 103
     * and 149 are free, while 134 to 137 are already used further down.
     */
    public final static int CP_PERMISSION_READ_PHONE_STATE = 101;
    public final static int CP_PERMISSION_READ_CONTACTS_CONTACTS_TAB = 102;
    public final static int CP_PERMISSION_CAMERA = 104;
    public final static int CP_PERMISSION_LOAD_CONTACTS = 105;
    public final static int CP_PERMISSION_CALL_PHONE = 106;
    public final static int CP_PERMISSION_CALL_NATIVE = 107;
    public final static int CP_PERMISSION_RECORD_AUDIO_FROM_OTHER = 108;
    public final static int CP_PERMISSION_RECORD_AUDIO_CALL_COMMAND = 109;
    public final static int CP_PERMISSION_RECORD_WRITE_EXTERNAL_STORAGE = 110;
    public final static int CP_PERMISSION_WRITE_CONTACTS_FROM_CALLLOG_LIST = 111;
    public final static int CP_PERMISSION_CALL_CONTACT = 112;
    public final static int CP_PERMISSION_CALL_MICROPHONE = 113;
    public final static int CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_LIST = 114;
    public final static int CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_LIST = 115;
    public final static int CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_LIST = 116;
    public final static int CP_PERMISSION_ADD_SIP_BUDDY = 117;
    public final static int CP_PERMISSION_MICROPHONE_PRESS = 118;
    public final static int CP_PERMISSION_REQ_MIC = 119;
    public final static int CP_PERMISSION_OUT_MIC = 120;
    public final static int CP_PERMISSION_WRITE_CONTACTS_LDAP = 121;
    public final static int CP_PERMISSION_RECORD_AUDIO = 122;
    public final static int CP_PERMISSION_MIGRATE_CALL_RECORDING = 123;
    public final static int CP_PERMISSION_READ_EXTERNAL_RINGTONE = 124;
    public final static int CP_PERMISSION_WRITE_CONTACTS_BUDDIES = 125;
    public final static int CP_PERMISSION_READ_EXTERNAL_RINGTONE2 = 126;
    public final static int CP_PERMISSION_ACCESS_FINE_LOCATION = 127;
    public final static int CP_PERMISSION_WRITE_CONTACTS_EDIT_SCREEN = 128;
    public final static int CP_PERMISSION_READ_CONTACTS_EDIT_SCREEN = 129;
    public final static int CP_PERMISSION_READ_EXTERNAL_STORAGE = 130;
    public final static int CP_PERMISSION_WRITE_EXTERNAL_STORAGE = 131;
    public final static int CP_PERMISSION_ADD_CONTACT_FROM_DIALER = 132;
    public final static int CP_PERMISSION_UPDATE_CONTACT_FROM_DIALER = 133;
    /**
     * 152 and 153 are declared here, ahead of 134 to 138. A constant's position in the class has
     * no effect; only its value counts.
     */
    public final static int CP_PERMISSION_WRITE_EXTERNAL_STORAGE_CONV_SCREEN_INCOMING_FILE = 152;
    public final static int CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATIONS_LIST = 153;
    public final static int CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATION_DISPLAY = 134;
    public final static int CP_PERMISSION_ADD_CONTACT_FROM_CONVERSATION_DISPLAY = 136;
    public final static int CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_DISPLAY = 137;
    public final static int CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_DISPLAY = 135;
    public final static int CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_DISPLAY = 138;
    public final static int CP_PERMISSION_VIEW_CONTACT_FROM_CONVERSATIONS_LIST = 139;
    public final static int CP_PERMISSION_ADD_CONTACT_FROM_CONVERSATIONS_LIST = 140;
    /**
     * This constant lacks the CP_PERMISSION_ prefix but uses the same 1xx range, so it must stay
     * clear of those values too.
     */
    public final static int CONTACT_DISPLAY_SCREEN_BROADWORKS = 141;
    public final static int CP_PERMISSION_DELETE_CONTACT_FROM_CONTACT_DISPLAY = 142;
    public final static int CP_PERMISSION_DELETE_DIALOG_FROM_CONTACT_TAB = 143;
    public final static int CP_PERMISSION_ADD_PERSON_FROM_CONTACT_TAB = 144;
    public final static int CP_PERMISSION_ADD_SIP_BUDDY_FROM_CONTACT_LIST_SCREEN = 145;
    public final static int CP_PERMISSION_MANAGE_OWN_CALLS = 146;
    public final static int CONTACT_DISPLAY_SCREEN_LDAP = 147;
    public final static int CP_PERMISSION_READ_PHONE_NUMBERS = 148;
    public final static int CP_PERMISSION_READ_CONTACTS_FAVORITES_LIST = 150;
    public final static int CP_PERMISSION_READ_CONTACTS_FAVORITES_LIST_ADD_A_FAVORITE = 151;

    // special cases
    public final static int CONTACT_LIST_PTT_RECORD_AUDIO = 301;
    /**
     * 303 is declared before 302. The 301 to 306 group is kept apart from the 1xx codes.
     */
    public final static int BUDY_TAB_PTT_RECORD_AUDIO = 303;
    public final static int PTT_ACTIVITY_RECORD_AUDIO = 302;

    public final static int BLUETOOTH_PERMISSIONS_WIZARD = 304;
    public final static int NOTIFICATION_PERMISSIONS_WIZARD = 305;
    public final static int CP_WIZARD_PERMISSION_CALL_MICROPHONE = 306;

    /**
     * This is a separate block from 1001 to 1005, above the 999 unknown code.
     */
    public final static int START_FILE_DOWNLOAD = 1001;
    public final static int CONV_SCREEN_CAMERA_TAKE_A_PHOTO_AND_SEND = 1002;
    public final static int PTT_ACTIVITY_RECORD_AUDIO_TWO_WAY_CALL = 1003;
    public final static int AUTO_DOWNLOADS = 1004;
    public final static int SHARE_IMAGE_OR_FILE = 1005;

    /**
     * 211 falls between the 1xx and 3xx blocks and collides with neither.
     */
    public final static int GET_CONTACT_PHOTO_CAMERA = 211;

}
