package com.example.handlershopping;

public final class R
{

    public static final class anim
    {

        public static final int push_bottom_in = 0x7f040000;
        public static final int push_bottom_out = 0x7f040001;
        public static final int push_left_in = 0x7f040002;
        public static final int push_left_out = 0x7f040003;
        public static final int push_right_in = 0x7f040004;
        public static final int push_right_out = 0x7f040005;
    }

    public static final class array
    {

        public static final int jazzy_effects = 0x7f0b0000;
    }

    public static final class attr
    {

        public static final int adapterViewBackground = 0x7f010000;
        public static final int headerBackground = 0x7f010001;
        public static final int headerTextColor = 0x7f010002;
        public static final int mode = 0x7f010003;
        public static final int style = 0x7f010004;
        public static final int fadeEnabled = 0x7f010005;
        public static final int outlineEnabled = 0x7f010006;
        public static final int outlineColor = 0x7f010007;
    }

    public static final class color
    {

        public static final int com_sina_weibo_sdk_blue = 0x7f090000;
        public static final int com_sina_weibo_sdk_loginview_text_color = 0x7f090001;
        public static final int holo_blue = 0x7f090002;
    }

    public static final class dimen
    {

        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int com_sina_weibo_sdk_loginview_text_size = 0x7f060002;
        public static final int com_sina_weibo_sdk_loginview_padding = 0x7f060003;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 0x7f060004;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 0x7f060005;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 0x7f060006;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 0x7f060007;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 0x7f060008;
    }

    public static final class drawable
    {

        public static final int btn_back_nor = 0x7f020000;
        public static final int btn_back_pre = 0x7f020001;
        public static final int btn_style_alert_dialog_background = 0x7f020002;
        public static final int cart = 0x7f020003;
        public static final int cart_click = 0x7f020004;
        public static final int cf28c6c2bce95b8561871750526fc939 = 0x7f020005;
        public static final int classify = 0x7f020006;
        public static final int classify_click = 0x7f020007;
        public static final int com_sina_weibo_sdk_button_blue = 0x7f020008;
        public static final int com_sina_weibo_sdk_button_grey = 0x7f020009;
        public static final int com_sina_weibo_sdk_login_button_with_account_text = 0x7f02000a;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 0x7f02000b;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 0x7f02000c;
        public static final int delete = 0x7f02000d;
        public static final int div_line = 0x7f02000e;
        public static final int food_rating_bar_full = 0x7f02000f;
        public static final int frace_flag_bg = 0x7f020010;
        public static final int good_reorder_left = 0x7f020011;
        public static final int good_reorder_right = 0x7f020012;
        public static final int handcart_logo_120_120 = 0x7f020013;
        public static final int home = 0x7f020014;
        public static final int home_click = 0x7f020015;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 0x7f020016;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 0x7f020017;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 0x7f020018;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 0x7f020019;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 0x7f02001a;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 0x7f02001b;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 0x7f02001c;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 0x7f02001d;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 0x7f02001e;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 0x7f02001f;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 0x7f020020;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 0x7f020021;
        public static final int ic_com_sina_weibo_sdk_login_with_text = 0x7f020022;
        public static final int ic_com_sina_weibo_sdk_logo = 0x7f020023;
        public static final int ic_launcher = 0x7f020024;
        public static final int icon_add_44_44 = 0x7f020025;
        public static final int icon_arrow_back_blue_42_25 = 0x7f020026;
        public static final int icon_arrow_more_gray_18_27 = 0x7f020027;
        public static final int icon_arrow_next_blue_42_25 = 0x7f020028;
        public static final int icon_handcart = 0x7f020029;
        public static final int icon_logo_170_170 = 0x7f02002a;
        public static final int icon_optionnull_44_44 = 0x7f02002b;
        public static final int icon_optionselected_44_44 = 0x7f02002c;
        public static final int icon_search_3434_01 = 0x7f02002d;
        public static final int icon_searchframe_500_65_01 = 0x7f02002e;
        public static final int icon_share_44_44 = 0x7f02002f;
        public static final int icon_star_act_yellow_30_29 = 0x7f020030;
        public static final int icon_star_init_gray_30_29 = 0x7f020031;
        public static final int jia = 0x7f020032;
        public static final int jian = 0x7f020033;
        public static final int layout_bg = 0x7f020034;
        public static final int logo_sinaweibo = 0x7f020035;
        public static final int logo_wechat = 0x7f020036;
        public static final int logo_wechatmoments = 0x7f020037;
        public static final int mm_title_btn_compose_normal = 0x7f020038;
        public static final int mm_title_btn_focused = 0x7f020039;
        public static final int mm_title_btn_keyboard_normal = 0x7f02003a;
        public static final int mm_title_btn_normal = 0x7f02003b;
        public static final int mm_title_btn_pressed = 0x7f02003c;
        public static final int mm_title_btn_qrcode_normal = 0x7f02003d;
        public static final int mm_title_btn_receiver_normal = 0x7f02003e;
        public static final int mm_title_functionframe_line = 0x7f02003f;
        public static final int mm_title_functionframe_pressed = 0x7f020040;
        public static final int news = 0x7f020041;
        public static final int news_click = 0x7f020042;
        public static final int pay_icon = 0x7f020043;
        public static final int pulltorefresh_down_arrow = 0x7f020044;
        public static final int pulltorefresh_up_arrow = 0x7f020045;
        public static final int shade_bg = 0x7f020046;
        public static final int shape = 0x7f020047;
        public static final int shape_btn = 0x7f020048;
        public static final int shape_new = 0x7f020049;
        public static final int tabbar_act_left_white_300_60 = 0x7f02004a;
        public static final int tabbar_act_right_white_300_60 = 0x7f02004b;
        public static final int tabbar_init_left_white_300_60 = 0x7f02004c;
        public static final int tabbar_init_right_white_300_60 = 0x7f02004d;
        public static final int tengxun = 0x7f02004e;
        public static final int title_bar = 0x7f02004f;
        public static final int title_btn_function = 0x7f020050;
        public static final int title_function_bg = 0x7f020051;
        public static final int title_list_selector = 0x7f020052;
        public static final int twodimensioncode_bg = 0x7f020053;
        public static final int usercenter = 0x7f020054;
        public static final int usercenter_addressinfo_frame_550_575 = 0x7f020055;
        public static final int usercenter_addresslist_frame_550_136 = 0x7f020056;
        public static final int usercenter_changepassword_frame_550_235 = 0x7f020057;
        public static final int usercenter_click = 0x7f020058;
        public static final int usercenter_logon_frame_550_160 = 0x7f020059;
        public static final int usercenter_mobile_frame_550_80 = 0x7f02005a;
        public static final int usercenter_my_account_550_160 = 0x7f02005b;
        public static final int usercenter_register_frame_550_235 = 0x7f02005c;
        public static final int usercenter_verify_frame_225_70 = 0x7f02005d;
        public static final int weixin = 0x7f02005e;
        public static final int weixin_friend_circle = 0x7f02005f;
        public static final int wheel_bg = 0x7f020060;
        public static final int wheel_val = 0x7f020061;
        public static final int xinlang = 0x7f020062;
    }

    public static final class id
    {

        public static final int Container = 0x7f0a0011;
        public static final int acceptAddress = 0x7f0a00db;
        public static final int acceptAddressLayout = 0x7f0a00d6;
        public static final int acceptInvoice = 0x7f0a00e5;
        public static final int acceptMessage = 0x7f0a00e8;
        public static final int acceptName = 0x7f0a00d9;
        public static final int acceptPhone = 0x7f0a00da;
        public static final int acceptTime = 0x7f0a00e1;
        public static final int accordion = 0x7f0a000e;
        public static final int action_settings = 0x7f0a00eb;
        public static final int addressAddRow = 0x7f0a0015;
        public static final int addressAdded_addressEdit = 0x7f0a0019;
        public static final int addressAdded_checkbox = 0x7f0a001d;
        public static final int addressAdded_cityText = 0x7f0a0017;
        public static final int addressAdded_countyText = 0x7f0a0018;
        public static final int addressAdded_mobilePhoneEdit = 0x7f0a001b;
        public static final int addressAdded_nameEdit = 0x7f0a0014;
        public static final int addressAdded_provinceText = 0x7f0a0016;
        public static final int addressAdded_saveBtn = 0x7f0a001e;
        public static final int addressAdded_telephoneEdit = 0x7f0a001c;
        public static final int addressAdded_titleBtn = 0x7f0a0012;
        public static final int addressAdded_zipcodeEdit = 0x7f0a001a;
        public static final int addressManage_addBtn = 0x7f0a0025;
        public static final int addressManage_list = 0x7f0a0026;
        public static final int addressManage_titleBtn = 0x7f0a0024;
        public static final int address_address_show = 0x7f0a0021;
        public static final int address_mobile_show = 0x7f0a0022;
        public static final int address_name_show = 0x7f0a0020;
        public static final int address_select_goto = 0x7f0a0023;
        public static final int address_select_logo = 0x7f0a001f;
        public static final int address_subjectTitle = 0x7f0a0013;
        public static final int both = 0x7f0a0002;
        public static final int brandBack_titleBtn = 0x7f0a002b;
        public static final int brandSubject_web = 0x7f0a002e;
        public static final int brand_Next = 0x7f0a002d;
        public static final int brand_title = 0x7f0a002c;
        public static final int changePassword_titleBtn = 0x7f0a00bf;
        public static final int cities = 0x7f0a0029;
        public static final int company_invoice = 0x7f0a0066;
        public static final int counties = 0x7f0a002a;
        public static final int cubein = 0x7f0a0005;
        public static final int cubeout = 0x7f0a0006;
        public static final int findsecret_backBtn = 0x7f0a0033;
        public static final int findsecret_backEdit = 0x7f0a0030;
        public static final int findsecret_code = 0x7f0a0032;
        public static final int findsecret_codeSend = 0x7f0a0031;
        public static final int findsecret_titleBtn = 0x7f0a002f;
        public static final int first_page_layout = 0x7f0a00aa;
        public static final int first_page_logo = 0x7f0a00ab;
        public static final int fliphorizontal = 0x7f0a0008;
        public static final int flipvertical = 0x7f0a0007;
        public static final int forgetBtn = 0x7f0a006f;
        public static final int goodFirst_left = 0x7f0a0053;
        public static final int goodFirst_right = 0x7f0a0054;
        public static final int goodSecond_left = 0x7f0a0059;
        public static final int goodSecond_message_show = 0x7f0a004c;
        public static final int goodSecond_pic = 0x7f0a004a;
        public static final int goodSecond_price = 0x7f0a004d;
        public static final int goodSecond_right = 0x7f0a005a;
        public static final int goodSecond_start = 0x7f0a004e;
        public static final int goodSecond_title_show = 0x7f0a004b;
        public static final int goodSubject_pic = 0x7f0a003a;
        public static final int goodSubject_shareBtn = 0x7f0a0038;
        public static final int goodSubject_title = 0x7f0a0039;
        public static final int goodSubject_titleBtn = 0x7f0a0037;
        public static final int goodSubject_webView = 0x7f0a0041;
        public static final int good_dialog_close = 0x7f0a0035;
        public static final int goodsAdd_Title = 0x7f0a0050;
        public static final int goodsAdd_titleBtn = 0x7f0a004f;
        public static final int goodsFirstGroup = 0x7f0a0052;
        public static final int goodsGroupContents = 0x7f0a005c;
        public static final int goodsManage_list_add = 0x7f0a0051;
        public static final int goodsManage_list_first = 0x7f0a0055;
        public static final int goodsManage_list_second = 0x7f0a005b;
        public static final int goodsSecond_titleBtn = 0x7f0a0056;
        public static final int goodsTitle = 0x7f0a0034;
        public static final int goods_marketprice_text = 0x7f0a003b;
        public static final int goods_salesprice_text = 0x7f0a003c;
        public static final int goods_second_title = 0x7f0a0057;
        public static final int goodshow_gridview = 0x7f0a0036;
        public static final int goodsub_image = 0x7f0a0042;
        public static final int goodsub_name = 0x7f0a0043;
        public static final int gridLayout = 0x7f0a000f;
        public static final int grid_Image = 0x7f0a005d;
        public static final int gsbrand_name = 0x7f0a0045;
        public static final int gsbrand_pic = 0x7f0a0044;
        public static final int gsroot_message_show = 0x7f0a0048;
        public static final int gsroot_pic = 0x7f0a0046;
        public static final int gsroot_select_goto = 0x7f0a0049;
        public static final int gsroot_title_show = 0x7f0a0047;
        public static final int imageView5 = 0x7f0a00c6;
        public static final int invite_layout = 0x7f0a005e;
        public static final int invoiceLayout = 0x7f0a00e2;
        public static final int invoice_MessageText = 0x7f0a0068;
        public static final int invoice_NameText = 0x7f0a0067;
        public static final int invoice_NextBtn = 0x7f0a0069;
        public static final int invoice_group = 0x7f0a0064;
        public static final int invoice_titleBtn = 0x7f0a0063;
        public static final int iv_weixin = 0x7f0a0061;
        public static final int iv_xinlang = 0x7f0a005f;
        public static final int listImage = 0x7f0a006a;
        public static final int llayout01 = 0x7f0a00c5;
        public static final int llayout02 = 0x7f0a00c8;
        public static final int llayout03 = 0x7f0a00c9;
        public static final int llayout033 = 0x7f0a00c7;
        public static final int lookingBtn = 0x7f0a0070;
        public static final int main_dialog_layout = 0x7f0a00c4;
        public static final int memberGroupContents = 0x7f0a0079;
        public static final int memberLogin_numberEdit = 0x7f0a006b;
        public static final int memberLogin_secretEdit = 0x7f0a006c;
        public static final int memberRegister_code = 0x7f0a0076;
        public static final int memberRegister_codeSend = 0x7f0a0075;
        public static final int memberRegister_nextBtn = 0x7f0a0077;
        public static final int memberRegister_numberEdit = 0x7f0a0072;
        public static final int memberRegister_secretAgain = 0x7f0a0074;
        public static final int memberRegister_secretEdit = 0x7f0a0073;
        public static final int memberRegister_titleBtn = 0x7f0a0071;
        public static final int member_address_row = 0x7f0a00b4;
        public static final int member_loginBtn = 0x7f0a006d;
        public static final int member_order_row = 0x7f0a00b3;
        public static final int member_registerBtn = 0x7f0a006e;
        public static final int menuGroups = 0x7f0a0010;
        public static final int myAccount_titleBtn = 0x7f0a007a;
        public static final int my_account_code = 0x7f0a007d;
        public static final int my_account_id = 0x7f0a007b;
        public static final int my_account_number = 0x7f0a007c;
        public static final int my_account_row = 0x7f0a00b6;
        public static final int my_achieve_row = 0x7f0a00b7;
        public static final int newAdded_titleBtn = 0x7f0a007e;
        public static final int new_message_show = 0x7f0a0083;
        public static final int new_pic = 0x7f0a0081;
        public static final int new_select_goto = 0x7f0a0084;
        public static final int new_shareBtn = 0x7f0a007f;
        public static final int new_title_show = 0x7f0a0082;
        public static final int new_webView = 0x7f0a0080;
        public static final int newsGroupContents = 0x7f0a0089;
        public static final int newsManage_list = 0x7f0a0088;
        public static final int orderGroup = 0x7f0a0058;
        public static final int orderManage_list = 0x7f0a008b;
        public static final int orderManage_titleBtn = 0x7f0a008a;
        public static final int orderSubject_titleBtn = 0x7f0a0096;
        public static final int order_DeleteBtn = 0x7f0a0095;
        public static final int order_ViewBtn = 0x7f0a0094;
        public static final int order_deliveryNumber = 0x7f0a009e;
        public static final int order_headInvoicetitle = 0x7f0a00a3;
        public static final int order_headMessage = 0x7f0a009b;
        public static final int order_headMobile = 0x7f0a00a8;
        public static final int order_headPeople = 0x7f0a009d;
        public static final int order_headSendWay = 0x7f0a009c;
        public static final int order_headTime = 0x7f0a009a;
        public static final int order_headerAddress = 0x7f0a00a6;
        public static final int order_headerComments = 0x7f0a00a4;
        public static final int order_headerName = 0x7f0a00a5;
        public static final int order_headerNumber = 0x7f0a009f;
        public static final int order_headerOrderTime = 0x7f0a00a0;
        public static final int order_headerPayWay = 0x7f0a00a1;
        public static final int order_headerSendTime = 0x7f0a00a2;
        public static final int order_headerTel = 0x7f0a00a9;
        public static final int order_headerzip = 0x7f0a00a7;
        public static final int order_subjectList = 0x7f0a0097;
        public static final int page_first = 0x7f0a00ae;
        public static final int page_firstEdit = 0x7f0a00ad;
        public static final int page_searchBtn = 0x7f0a00ac;
        public static final int page_second = 0x7f0a00af;
        public static final int pagesGroupContents = 0x7f0a00b0;
        public static final int password_changeBtn = 0x7f0a00c3;
        public static final int password_newAgainEdit = 0x7f0a00c2;
        public static final int password_newEdit = 0x7f0a00c1;
        public static final int password_olderEdit = 0x7f0a00c0;
        public static final int peoplesignal_titleLayout = 0x7f0a00b2;
        public static final int personal_center_changPassword = 0x7f0a00b5;
        public static final int personal_center_quitBtn = 0x7f0a00b9;
        public static final int personal_invoice = 0x7f0a0065;
        public static final int personal_layout = 0x7f0a00b1;
        public static final int pod_qtyText = 0x7f0a008e;
        public static final int pom_carrierText = 0x7f0a0092;
        public static final int pom_createdateText = 0x7f0a008d;
        public static final int pom_deliverystatusText = 0x7f0a0090;
        public static final int pom_headNumber = 0x7f0a0098;
        public static final int pom_headPayState = 0x7f0a0099;
        public static final int pom_numberText = 0x7f0a008c;
        public static final int pom_paidstatusText = 0x7f0a0091;
        public static final int pom_totalamountText = 0x7f0a008f;
        public static final int pop_layout_photo = 0x7f0a0027;
        public static final int provinces = 0x7f0a0028;
        public static final int pullDownFromTop = 0x7f0a0000;
        public static final int pullUpFromBottom = 0x7f0a0001;
        public static final int pull_to_refresh_image = 0x7f0a00bc;
        public static final int pull_to_refresh_progress = 0x7f0a00bb;
        public static final int pull_to_refresh_text = 0x7f0a00ba;
        public static final int qr_show_image = 0x7f0a00be;
        public static final int qrcode_titleBtn = 0x7f0a00bd;
        public static final int register_goNowBtn = 0x7f0a0078;
        public static final int rotatedown = 0x7f0a000d;
        public static final int rotateup = 0x7f0a000c;
        public static final int shop_first_number = 0x7f0a00cd;
        public static final int shop_first_pic = 0x7f0a00ca;
        public static final int shop_first_price = 0x7f0a00cc;
        public static final int shop_first_subject = 0x7f0a00cb;
        public static final int shop_first_total = 0x7f0a00ce;
        public static final int shoppingGroupContents = 0x7f0a00ea;
        public static final int shoppingManage_list_first = 0x7f0a00d2;
        public static final int shoppingManage_payForBtn = 0x7f0a00cf;
        public static final int shoppingPay_SecondList = 0x7f0a00e9;
        public static final int shoppingSecond_nextBtn = 0x7f0a00d4;
        public static final int shoppingSecond_totalPrice = 0x7f0a00d5;
        public static final int shopping_paied_titleBtn = 0x7f0a00d3;
        public static final int shopping_second_timeLayout = 0x7f0a00de;
        public static final int shopping_totalNumber = 0x7f0a00d0;
        public static final int shopping_totalPrice = 0x7f0a00d1;
        public static final int shoutao_shangxun = 0x7f0a0087;
        public static final int stack = 0x7f0a0009;
        public static final int standard = 0x7f0a0003;
        public static final int subject_add = 0x7f0a003f;
        public static final int subject_count = 0x7f0a003e;
        public static final int subject_reduce = 0x7f0a003d;
        public static final int subject_to_shoppingBacket = 0x7f0a0040;
        public static final int tablet = 0x7f0a0004;
        public static final int tengxun = 0x7f0a0060;
        public static final int text_first = 0x7f0a00d8;
        public static final int text_firth = 0x7f0a00e7;
        public static final int text_forth = 0x7f0a00e4;
        public static final int text_second = 0x7f0a00dd;
        public static final int text_third = 0x7f0a00e0;
        public static final int version_code_check = 0x7f0a00b8;
        public static final int weixin_friend_circle = 0x7f0a0062;
        public static final int xing_first = 0x7f0a00d7;
        public static final int xing_firth = 0x7f0a00e6;
        public static final int xing_forth = 0x7f0a00e3;
        public static final int xing_second = 0x7f0a00dc;
        public static final int xing_third = 0x7f0a00df;
        public static final int yidong_weizhai = 0x7f0a0086;
        public static final int zipCodeText = 0x7f0a0093;
        public static final int zixunGroup = 0x7f0a0085;
        public static final int zoomin = 0x7f0a000a;
        public static final int zoomout = 0x7f0a000b;

        public id()
        {
        }
    }

    public static final class layout
    {

        public static final int activity_main = 0x7f030000;
        public static final int address_addlist = 0x7f030001;
        public static final int address_list_adapter = 0x7f030002;
        public static final int address_manage = 0x7f030003;
        public static final int address_select_layout = 0x7f030004;
        public static final int brand_message = 0x7f030005;
        public static final int find_secret_back = 0x7f030006;
        public static final int good_show_dialog = 0x7f030007;
        public static final int good_subject = 0x7f030008;
        public static final int goods_grid_adapter = 0x7f030009;
        public static final int goods_list_adapter_add = 0x7f03000a;
        public static final int goods_list_adapter_first = 0x7f03000b;
        public static final int goods_list_adapter_second = 0x7f03000c;
        public static final int goods_manage_add = 0x7f03000d;
        public static final int goods_manage_first = 0x7f03000e;
        public static final int goods_manage_second = 0x7f03000f;
        public static final int goodscenter = 0x7f030010;
        public static final int grid_item = 0x7f030011;
        public static final int invite_layout = 0x7f030012;
        public static final int invoice_layout = 0x7f030013;
        public static final int listview = 0x7f030014;
        public static final int member_login = 0x7f030015;
        public static final int member_register_layout_first = 0x7f030016;
        public static final int member_register_layout_second = 0x7f030017;
        public static final int membercenter = 0x7f030018;
        public static final int my_account_layout = 0x7f030019;
        public static final int new_message = 0x7f03001a;
        public static final int news_list_adapter = 0x7f03001b;
        public static final int news_manage = 0x7f03001c;
        public static final int newscenter = 0x7f03001d;
        public static final int oder_manage = 0x7f03001e;
        public static final int order_list_adapter = 0x7f03001f;
        public static final int order_subject = 0x7f030020;
        public static final int order_subject_head = 0x7f030021;
        public static final int page_message = 0x7f030022;
        public static final int pagescenter = 0x7f030023;
        public static final int peoplesignal_center = 0x7f030024;
        public static final int pull_to_refresh_header = 0x7f030025;
        public static final int qrcode_show_layout = 0x7f030026;
        public static final int recommand_secret_code = 0x7f030027;
        public static final int share_dialog = 0x7f030028;
        public static final int shop_list_adapter_first = 0x7f030029;
        public static final int shop_list_adapter_secord = 0x7f03002a;
        public static final int shopping_manage_first = 0x7f03002b;
        public static final int shopping_pay_second = 0x7f03002c;
        public static final int shoppingcenter = 0x7f03002d;
        public static final int start_layout = 0x7f03002e;
    }

    public static final class menu
    {

        public static final int main = 0x7f0c0000;
    }

    public static final class raw
    {

        public static final int city = 0x7f050000;
    }

    public static final class string
    {

        public static final int com_sina_weibo_sdk_login_with_weibo_account = 0x7f070000;
        public static final int com_sina_weibo_sdk_login = 0x7f070001;
        public static final int com_sina_weibo_sdk_logout = 0x7f070002;
        public static final int app_name = 0x7f070003;
        public static final int action_settings = 0x7f070004;
        public static final int hello_world = 0x7f070005;
        public static final int pull_to_refresh_pull_label = 0x7f070006;
        public static final int pull_to_refresh_release_label = 0x7f070007;
        public static final int pull_to_refresh_refreshing_label = 0x7f070008;
        public static final int pull_to_refresh_tap_label = 0x7f070009;
        public static final int member_login = 0x7f07000a;
        public static final int member_login_number = 0x7f07000b;
        public static final int member_login_secret = 0x7f07000c;
        public static final int member_register = 0x7f07000d;
        public static final int member_register_number = 0x7f07000e;
        public static final int member_register_secret = 0x7f07000f;
        public static final int member_register_secretAgain = 0x7f070010;
        public static final int member_register_codeSend = 0x7f070011;
        public static final int member_register_next = 0x7f070012;
        public static final int member_register_second_lookingNow = 0x7f070013;
        public static final int register_now = 0x7f070014;
        public static final int register_succeed = 0x7f070015;
        public static final int register_succeed_logo = 0x7f070016;
        public static final int forget_secretback = 0x7f070017;
        public static final int lookingforyourself = 0x7f070018;
        public static final int find_secret_back = 0x7f070019;
        public static final int recommand_secret_code = 0x7f07001a;
        public static final int password_older_print = 0x7f07001b;
        public static final int password_new_print = 0x7f07001c;
        public static final int password_new_printAgain = 0x7f07001d;
        public static final int address_manage = 0x7f07001e;
        public static final int address_add_text = 0x7f07001f;
        public static final int address_chang_text = 0x7f070020;
        public static final int address_add_name = 0x7f070021;
        public static final int address_add_apart = 0x7f070022;
        public static final int address_add_address = 0x7f070023;
        public static final int address_add_zipcode = 0x7f070024;
        public static final int address_add_mobilePhone = 0x7f070025;
        public static final int address_add_telephone = 0x7f070026;
        public static final int address_add_commonaddress = 0x7f070027;
        public static final int address_add_save = 0x7f070028;
        public static final int people_signal_center = 0x7f070029;
        public static final int quit_log_off = 0x7f07002a;
        public static final int personal_center_order = 0x7f07002b;
        public static final int personal_center_address = 0x7f07002c;
        public static final int personal_center_password = 0x7f07002d;
        public static final int code_request_succeed = 0x7f07002e;
        public static final int code_request_failed = 0x7f07002f;
        public static final int print_number_please = 0x7f070030;
        public static final int print_password_please = 0x7f070031;
        public static final int check_password_please = 0x7f070032;
        public static final int wait_moment_please = 0x7f070033;
        public static final int request_code_please = 0x7f070034;
        public static final int member_login_succeed = 0x7f070035;
        public static final int member_login_failed = 0x7f070036;
        public static final int member_login_exit = 0x7f070037;
        public static final int member_register_succeed = 0x7f070038;
        public static final int member_register_error = 0x7f070039;
        public static final int member_register_failed = 0x7f07003a;
        public static final int check_olderPassword_please = 0x7f07003b;
        public static final int check_newPassword_please = 0x7f07003c;
        public static final int password_changed_succeed = 0x7f07003d;
        public static final int password_changed_failed = 0x7f07003e;
        public static final int password_changed_error = 0x7f07003f;
        public static final int password_finded_succeed = 0x7f070040;
        public static final int password_finded_failed = 0x7f070041;
        public static final int password_finded_error = 0x7f070042;
        public static final int defect_message_check = 0x7f070043;
        public static final int address_added_succeed = 0x7f070044;
        public static final int news_manage = 0x7f070045;
        public static final int new_message = 0x7f070046;
        public static final int goods_manage = 0x7f070047;
        public static final int goods_apart = 0x7f070048;
        public static final int goods_subject = 0x7f070049;
        public static final int goods_test_price = 0x7f07004a;
        public static final int the_default = 0x7f07004b;
        public static final int goods_price = 0x7f07004c;
        public static final int goods_marketprice = 0x7f07004d;
        public static final int goods_salesprice = 0x7f07004e;
        public static final int shopping_manage = 0x7f07004f;
        public static final int addto_shopping_manage = 0x7f070050;
        public static final int shop_first_number = 0x7f070051;
        public static final int shop_first_total = 0x7f070052;
        public static final int shop_add_succeed = 0x7f070053;
        public static final int shop_number_total = 0x7f070054;
        public static final int shop_price_total = 0x7f070055;
        public static final int shopping_paied_center = 0x7f070056;
        public static final int shopping_delete = 0x7f070057;
        public static final int shopping_cannel = 0x7f070058;
        public static final int shopping_odder_amount = 0x7f070059;
        public static final int shopping_accept_message = 0x7f07005a;
        public static final int shopping_faied_method = 0x7f07005b;
        public static final int shopping_send_time = 0x7f07005c;
        public static final int shopping_invoice_information = 0x7f07005d;
        public static final int shopping_note_message = 0x7f07005e;
        public static final int oder_manger_list = 0x7f07005f;
        public static final int quit = 0x7f070060;
        public static final int app_quit = 0x7f070061;
        public static final int sure = 0x7f070062;
        public static final int cannel = 0x7f070063;
        public static final int setting = 0x7f070064;
        public static final int invoice_message = 0x7f070065;
    }

    public static final class style
    {

        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int com_sina_weibo_sdk_loginview_default_style = 0x7f080002;
        public static final int com_sina_weibo_sdk_loginview_silver_style = 0x7f080003;
        public static final int AnimBottom = 0x7f080004;
        public static final int MyRatingBar = 0x7f080005;
    }

    public static final class styleable
    {

        public static final int JazzyViewPager[] = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int PullToRefresh[] = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int JazzyViewPager_style = 0x00000000;
        public static final int JazzyViewPager_fadeEnabled = 0x00000001;
        public static final int JazzyViewPager_outlineEnabled = 0x00000002;
        public static final int JazzyViewPager_outlineColor = 0x00000003;
        public static final int PullToRefresh_adapterViewBackground = 0x00000000;
        public static final int PullToRefresh_headerBackground = 0x00000001;
        public static final int PullToRefresh_headerTextColor = 0x00000002;
        public static final int PullToRefresh_mode = 0x00000003;


        public styleable()
        {
        }
    }


    public R()
    {
    }
}
