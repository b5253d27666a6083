package fm.jiecao.jcvideoplayer_lib;

public final class R
{
  public static final class color
  {
    public static final int app_theme_main_color = 2131624062;
  }
  
  public static final class dimen
  {
    public static final int jc_progress_dialog_margin_top = 2131296648;
    public static final int jc_volume_dialog_margin_left = 2131296649;
  }
  
  public static final class drawable
  {
    public static final int btn_bg_n = 2130837967;
    public static final int btn_start = 2130837997;
    public static final int btn_stop = 2130837998;
    public static final int img_cry = 2130838085;
    public static final int img_smile = 2130838154;
    public static final int jc_back = 2130838172;
    public static final int jc_backward_icon = 2130838173;
    public static final int jc_click_error_selector = 2130838174;
    public static final int jc_click_pause_selector = 2130838175;
    public static final int jc_click_play_selector = 2130838176;
    public static final int jc_dialog_progress = 2130838177;
    public static final int jc_dialog_progress_bg = 2130838178;
    public static final int jc_enlarge = 2130838179;
    public static final int jc_error_normal = 2130838180;
    public static final int jc_error_pressed = 2130838181;
    public static final int jc_forward_icon = 2130838182;
    public static final int jc_loading = 2130838183;
    public static final int jc_loading_bg = 2130838184;
    public static final int jc_pause_normal = 2130838185;
    public static final int jc_pause_pressed = 2130838186;
    public static final int jc_play_normal = 2130838187;
    public static final int jc_play_pressed = 2130838188;
    public static final int jc_progress = 2130838189;
    public static final int jc_seek_progress = 2130838190;
    public static final int jc_seek_thumb = 2130838191;
    public static final int jc_seek_thumb_normal = 2130838192;
    public static final int jc_seek_thumb_pressed = 2130838193;
    public static final int jc_shrink = 2130838194;
    public static final int jc_title_bg = 2130838195;
    public static final int jc_volume_icon = 2130838196;
    public static final int jc_volume_progress_bg = 2130838197;
  }
  
  public static final class id
  {
    public static final int back = 2131690676;
    public static final int bottom_progressbar = 2131690675;
    public static final int btn_subtitle = 2131690680;
    public static final int btn_title = 2131690679;
    public static final int cover = 2131690673;
    public static final int current = 2131689784;
    public static final int duration_image_tip = 2131690683;
    public static final int duration_progressbar = 2131690686;
    public static final int fullscreen = 2131689787;
    public static final int iv_info = 2131690681;
    public static final int layout_bottom = 2131689783;
    public static final int layout_top = 2131689781;
    public static final int ll_default = 2131690677;
    public static final int ll_error = 2131689790;
    public static final int loading = 2131690526;
    public static final int progress = 2131689780;
    public static final int start = 2131689508;
    public static final int start1 = 2131690678;
    public static final int surface_container = 2131690672;
    public static final int thumb = 2131690674;
    public static final int title = 2131689616;
    public static final int total = 2131689786;
    public static final int tv_btn_error = 2131689791;
    public static final int tv_current = 2131690684;
    public static final int tv_duration = 2131690685;
    public static final int tv_info = 2131690682;
    public static final int volume_progressbar = 2131690687;
  }
  
  public static final class layout
  {
    public static final int jc_layout_base = 2130968906;
    public static final int jc_layout_standard = 2130968907;
    public static final int jc_progress_dialog = 2130968908;
    public static final int jc_volume_dialog = 2130968909;
  }
  
  public static final class string
  {
    public static final int app_name = 2131230744;
  }
  
  public static final class style
  {
    public static final int jc_popup_toast_anim = 2131362258;
    public static final int jc_style_dialog_progress = 2131362259;
    public static final int jc_vertical_progressBar = 2131362260;
  }
}
