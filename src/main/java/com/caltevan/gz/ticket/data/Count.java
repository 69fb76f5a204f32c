/*
 * Defines the usage-statistics event keys as static String fields, grouped by screen: bottom tabs,
 * home page, ticket list and payment, map, orders and ticket details, the mine page, charter and
 * the pay result page. Each field only holds the key text, and callers pass it on when an event is
 * recorded. The fields are public and not final, so they are not compile-time constants, and an
 * assignment anywhere changes the key that every later reader sees. Several names share one value,
 * so an event sent under either name lands on the same key.
 */
package com.caltevan.gz.ticket.data;

public class Count {
    /**
     * There is one key per bottom tab, matching the four tab names in the field names.
     */
    public static String Count_Tab_Main ="statistics_home_clicked";
    public static String Count_Tab_Map ="statistics_dot_clicked";
    public static String Count_Tab_Order ="statistics_order_clicked";
    public static String Count_Tab_Own ="statistics_mine_clicked";

    /**
     * This value ends with an underscore, as does Count_bottom_Advert. If text is appended to
     * build a full key, appending 2 gives statistics_home_top_banner_2.
     */
    public static String Count_HeadPicture ="statistics_home_top_banner_";

    public static String Count_Main_Advert ="statistics_home_notice"; public static String Count_bottom_Advert ="statistics_home_bottom_banner_";

    /**
     * These are the home page entry keys. Count_Charter is the tap on the home entry, while
     * Count_Charter_Submit further down is the apply action.
     */
    public static String Count_Charter ="statistics_home_charter_bus";                public static String Count_Main_Travel ="statistics_home_tourism";                public static String Count_Main_odds ="statistics_home_preferential";                public static String Count_Main_train ="statistics_home_train_tickets";                public static String Count_Main_Search ="statistics_home_query";
    /**
     * This line mixes the home shuttle entry with the ticket flow keys. Count_Pay_Success,
     * Count_Pay_Failure and Count_Pay_Booking are three separate values, so each pay outcome is
     * counted apart.
     */
    public static String Count_Main_Shuttle ="statistics_home_trip_shuttle";                public static String Count_Shift_Contact ="statistics_order_common_passenger";            public static String Count_Shift_Item_Click ="statistics_ticket_select_train";                public static String Count_Shift_Pay ="statistics_ticket_input_order";                public static String Count_Pay_Ensure ="statistics_ticket_sure_pay";                public static String Count_Pay_Success ="statistics_ticket_buy_success";                public static String Count_Pay_Failure ="statistics_ticket_buy_fail";                public static String Count_Pay_Booking ="statistics_ticket_buy_book";

    /**
     * These are the ticket list controls: moving one day back or forward, sorting by price or by
     * departure time, and filtering by station.
     */
    public static String Count_Shift_Former_Day ="statistics_ticket_day_before";            public static String Count_Shift_Latter_Day ="statistics_ticket_day_next";            public static String Count_Shift_Sort_Price ="statistics_ticket_price";            public static String Count_Shift_Sort_Time ="statistics_ticket_departure_time";            public static String Count_Shift_Station ="statistics_ticket_station_screening";

    /**
     * These are the map page keys for nearby stations, outlets and navigation.
     */
    public static String Count_Map_Station ="statistics_dot_nearby_station";            public static String Count_Map_Ticket ="statistics_dot_outlets";            public static String Count_Map_Navigation ="statistics_dot_navigation";

    /**
     * Count_Order_Back and Count_Order_Back_Ensure hold the same text, which also equals
     * Count_Ticket_Details_Refund, so a tap and its confirmation are not told apart by key.
     * Count_Order_Unpay, Count_Order_Unuse, Count_Order_Pay and Count_Order_Cancel equal
     * Count_Order_No_Pay, Count_Order_No_Travel, Count_Ticket_Details_Continue_Pay and
     * Count_Ticket_Details_Invalid respectively.
     */
    public static String Count_Order_Back ="statistics_ticket_details_refund";            public static String Count_Order_Back_Ensure ="statistics_ticket_details_refund";            public static String Count_Order_All ="statistics_order_all";            public static String Count_Order_Unpay ="statistics_order_no_pay";            public static String Count_Order_Unuse ="statistics_order_no_travel";            public static String Count_Order_Pay ="statistics_ticket_details_continue_pay";            public static String Count_Order_Cancel ="statistics_ticket_details_invalid";

    /**
     * These are the mine page keys. Count_Own_UpdatePassword, Count_Own_About and
     * Count_Own_Agreements share their values with Count_Mine_Modify_Password,
     * Count_Mine_About_Our and Count_Mine_Protocol_Information on the next line.
     */
    public static String Count_Own_Personal_Info ="statistics_mine_personal_information";                public static String Count_Own_Contact ="statistics_mine_common_passenger";                public static String Count_Own_UpdatePassword ="statistics_mine_modify_password";                public static String Count_Own_Feedback ="statistics_mine_feedback";                public static String Count_Own_About ="statistics_mine_about_our";                public static String Count_Own_Agreements ="statistics_mine_protocol_information";                public static String Count_Own_Contact_Add ="statistics_common_passenger_add";                public static String Count_Own_Contact_Add_Submit ="statistics_common_passenger_add_sure";                public static String Count_Own_Call ="statistics_mine_phone";                public static String Count_Own_Loginout ="statistics_mine_exit";

    /**
     * Count_Mine_About_Our and Count_Mine_About_Us differ only in their last word, so they are two
     * separate keys.
     */
    public static String Count_Mine_Upgrade_Version ="statistics_mine_upgrade_version";                public static String Count_Mine_About_Our ="statistics_mine_about_our";                public static String Count_Mine_Protocol_Information ="statistics_mine_protocol_information";                public static String Count_Mine_Binding_Phone ="statistics_mine_change_binding_phone";                public static String Count_Mine_Modify_Password ="statistics_mine_modify_password";                public static String Count_Mine_Clear_Cache ="statistics_mine_clear_cache";                public static String Count_Mine_About_Us ="statistics_mine_about_us";                public static String Count_Mine_Account_And_Security ="statistics_mine_account_and_security";                public static String Count_Mine_Setting ="statistics_mine_setting";                public static String Count_Mine_Collection ="statistics_mine_collection";

    public static String Count_Charter_Submit ="statistics_charter_bus_apply";

    public static String Count_Order_No_Pay ="statistics_order_no_pay";
    public static String Count_Order_No_Travel ="statistics_order_no_travel";

    public static String Count_Pay_Reserve_Order_List ="statistics_pay_reserve_order_list";
    public static String Count_Pay_Success_Back_Home ="statistics_pay_success_back_home";
    public static String Count_Pay_Succeed_Order_List ="statistics_pay_success_order_list";

    /**
     * Ticket detail keys come in two forms: plain names for tickets and _Shuttle names for shuttle
     * orders, covering refund, bounce and cancel.
     */
    public static String Count_Ticket_Details_Refund_Shuttle ="statistics_ticket_details_refund_shuttle";
    public static String Count_Ticket_Details_Refund ="statistics_ticket_details_refund";
    public static String Count_Ticket_Details_Money ="statistics_ticket_details_money";
    public static String Count_Ticket_Details_Feed ="statistics_ticket_details_feed";
    public static String Count_Ticket_Details_Checked_Feed ="statistics_ticket_details_checked_feed";
    public static String Count_Ticket_Details_Insurance ="statistics_ticket_details_insurance ";
    public static String Count_Ticket_Details_Bounce_Ticket ="statistics_ticket_details_bounce_ticket";
    public static String Count_Ticket_Details_Bounce_Shuttle ="statistics_ticket_details_bounce_shuttle";
    public static String Count_Ticket_Details_Continue_Pay ="statistics_ticket_details_continue_pay";
    public static String Count_Ticket_Details_Invalid ="statistics_ticket_details_invalid";
    public static String Count_Ticket_Details_Cancel_Shuttle ="statistics_ticket_details_cancel_shuttle";
    public static String Count_Ticket_Details_Immediately_Pay ="statistics_ticket_details_immediately_pay";
}
