/*
 * Connects this app's layout resources to their binding classes for Android data binding.
 * getDataBinder receives a global R.layout id, INTERNAL_LAYOUT_ID_LOOKUP turns it into a local
 * constant from 1 to 36, and the matching switch case checks the root view's tag string before
 * constructing the binding from the component and view. getLayoutId runs the other way, from tag
 * string back to R.layout id, through a second table. Each static table is filled once, when its
 * class is first initialised, and only read afterwards; collectDependencies hands out the mappers
 * of other modules so their layouts can be resolved as well.
 */
package com.jallenia.walke;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cssf.walkprofit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityBmiFlashearnBinding;
import unnamed.ActivityChooseLoginBinding;
import unnamed.ActivityClockInBinding;
import unnamed.ActivityDataCountBinding;
import unnamed.ActivityDeviceDetailsBinding;
import unnamed.ActivityFeedbackBinding;
import unnamed.ActivityGuaguaBinding;
import unnamed.ActivityIdiomBinding;
import unnamed.ActivityIpBinding;
import unnamed.ActivityMainBinding;
import unnamed.ActivityPersonalBinding;
import unnamed.ActivityPhoneLoginBinding;
import unnamed.ActivityRaceBinding;
import unnamed.ActivityRaceRuleBinding;
import unnamed.ActivitySettingBinding;
import unnamed.ActivitySplashBinding;
import unnamed.ActivitySportRecordBinding;
import unnamed.ActivityThirdBinding;
import unnamed.ActivityUnitConvertFlashearnBinding;
import unnamed.ActivityWithdrawBinding;
import unnamed.ActivityWriteInvitecodeBinding;
import unnamed.ActivityWxBinding;
import unnamed.ActivityZipCodeBinding;
import unnamed.FragmentBmi004Binding;
import unnamed.FragmentCountdownBinding;
import unnamed.FragmentEarnGoldBinding;
import unnamed.FragmentGuaguaBinding;
import unnamed.FragmentIdiomBinding;
import unnamed.FragmentLibBatteryInfoBinding;
import unnamed.FragmentLuckyBinding;
import unnamed.FragmentMainBinding;
import unnamed.FragmentMyBinding;
import unnamed.FragmentRaceBinding;
import unnamed.FragmentWelfareBinding;
import unnamed.FragmentWelfare1Binding;
import unnamed.IncludeSplashLayoutLoadingBinding;

/**
 * Every layout handled here appears in four places that must stay in step: a local constant, an
 * INTERNAL_LAYOUT_ID_LOOKUP entry, a case in getDataBinder's switch and a tag entry in
 * InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for an absent key; 0
   * therefore means the layout is not one of this module's, and the greater-than-zero test in
   * getDataBinder depends on that.
   */
  private static final int LAYOUT_ACTIVITYBMIFLASHEARN = 1;

  private static final int LAYOUT_ACTIVITYCHOOSELOGIN = 2;

  private static final int LAYOUT_ACTIVITYCLOCKIN = 3;

  private static final int LAYOUT_ACTIVITYDATACOUNT = 4;

  private static final int LAYOUT_ACTIVITYDEVICEDETAILS = 5;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 6;

  private static final int LAYOUT_ACTIVITYGUAGUA = 7;

  private static final int LAYOUT_ACTIVITYIDIOM = 8;

  private static final int LAYOUT_ACTIVITYIP = 9;

  private static final int LAYOUT_ACTIVITYMAIN = 10;

  private static final int LAYOUT_ACTIVITYPERSONAL = 11;

  private static final int LAYOUT_ACTIVITYPHONELOGIN = 12;

  private static final int LAYOUT_ACTIVITYRACE = 13;

  private static final int LAYOUT_ACTIVITYRACERULE = 14;

  private static final int LAYOUT_ACTIVITYSETTING = 15;

  private static final int LAYOUT_ACTIVITYSPLASH = 16;

  private static final int LAYOUT_ACTIVITYSPORTRECORD = 17;

  private static final int LAYOUT_ACTIVITYTHIRD = 18;

  private static final int LAYOUT_ACTIVITYUNITCONVERTFLASHEARN = 19;

  private static final int LAYOUT_ACTIVITYWITHDRAW = 20;

  private static final int LAYOUT_ACTIVITYWRITEINVITECODE = 21;

  private static final int LAYOUT_ACTIVITYWX = 22;

  private static final int LAYOUT_ACTIVITYZIPCODE = 23;

  private static final int LAYOUT_FRAGMENTBMI004 = 24;

  private static final int LAYOUT_FRAGMENTCOUNTDOWN = 25;

  private static final int LAYOUT_FRAGMENTEARNGOLD = 26;

  private static final int LAYOUT_FRAGMENTGUAGUA = 27;

  private static final int LAYOUT_FRAGMENTIDIOM = 28;

  private static final int LAYOUT_FRAGMENTLIBBATTERYINFO = 29;

  private static final int LAYOUT_FRAGMENTLUCKY = 30;

  private static final int LAYOUT_FRAGMENTMAIN = 31;

  private static final int LAYOUT_FRAGMENTMY = 32;

  private static final int LAYOUT_FRAGMENTRACE = 33;

  private static final int LAYOUT_FRAGMENTWELFARE = 34;

  private static final int LAYOUT_FRAGMENTWELFARE1 = 35;

  /**
   * The highest local id, 36, equals the number of layouts, which is also the initial capacity
   * given to both lookup tables.
   */
  private static final int LAYOUT_INCLUDESPLASHLAYOUTLOADING = 36;

  /**
   * Maps each R.layout value to its local constant; resource ids are large and scattered, so a
   * sparse array is used instead of indexing an array by id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(36);

  static {
    // Each put pairs one layout with its constant; putting the same R.layout key twice would
    // silently replace the earlier pair.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bmi_flashearn, LAYOUT_ACTIVITYBMIFLASHEARN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_login, LAYOUT_ACTIVITYCHOOSELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_clock_in, LAYOUT_ACTIVITYCLOCKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_data_count, LAYOUT_ACTIVITYDATACOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_details, LAYOUT_ACTIVITYDEVICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guagua, LAYOUT_ACTIVITYGUAGUA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_idiom, LAYOUT_ACTIVITYIDIOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ip, LAYOUT_ACTIVITYIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal, LAYOUT_ACTIVITYPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_login, LAYOUT_ACTIVITYPHONELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_race, LAYOUT_ACTIVITYRACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_race_rule, LAYOUT_ACTIVITYRACERULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sport_record, LAYOUT_ACTIVITYSPORTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_third, LAYOUT_ACTIVITYTHIRD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_unit_convert_flashearn, LAYOUT_ACTIVITYUNITCONVERTFLASHEARN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_withdraw, LAYOUT_ACTIVITYWITHDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_write_invitecode, LAYOUT_ACTIVITYWRITEINVITECODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wx, LAYOUT_ACTIVITYWX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_zip_code, LAYOUT_ACTIVITYZIPCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bmi_004, LAYOUT_FRAGMENTBMI004);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_countdown, LAYOUT_FRAGMENTCOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_earn_gold, LAYOUT_FRAGMENTEARNGOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guagua, LAYOUT_FRAGMENTGUAGUA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_idiom, LAYOUT_FRAGMENTIDIOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lib_battery_info, LAYOUT_FRAGMENTLIBBATTERYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lucky, LAYOUT_FRAGMENTLUCKY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_race, LAYOUT_FRAGMENTRACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welfare, LAYOUT_FRAGMENTWELFARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welfare1, LAYOUT_FRAGMENTWELFARE1);
    // A layout left out of this table makes getDataBinder return null for it even when a switch
    // case exists, since its local id then reads as 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_splash_layout_loading, LAYOUT_INCLUDESPLASHLAYOUTLOADING);
  }

  /**
   * Builds the binding for a view inflated from one of this module's layouts: null for any layout
   * id it does not know, RuntimeException when the root view has no tag, IllegalArgumentException
   * when the tag is not the expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, which skips the whole branch below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Returning null for a foreign layout lets a caller that combines several mappers, such as
    // those from collectDependencies, move on to the next one.
    if(localizedLayoutId > 0) {
      // The tag is the only evidence that the view really came from the claimed layout; the switch
      // compares it as a string.
      final Object tag = view.getTag();
      // A missing tag is a hard error rather than a null result, since the layout id has already
      // placed the view under this mapper.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No default case: every value reaching this switch comes from INTERNAL_LAYOUT_ID_LOOKUP and
      // has a case, so control reaches the final return null only for layouts outside the table.
      switch(localizedLayoutId) {
        // Each case accepts only the exact tag ending in _0 and otherwise throws; a view from a
        // known layout never falls back to a null result.
        case  LAYOUT_ACTIVITYBMIFLASHEARN: {
          if ("layout/activity_bmi_flashearn_0".equals(tag)) {
            return new ActivityBmiFlashearnBinding(component, view);
          }
          // The message carries the received tag so a mismatch can be traced to whatever layout
          // the view was actually inflated from.
          throw new IllegalArgumentException("The tag for activity_bmi_flashearn is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSELOGIN: {
          if ("layout/activity_choose_login_0".equals(tag)) {
            return new ActivityChooseLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCLOCKIN: {
          if ("layout/activity_clock_in_0".equals(tag)) {
            return new ActivityClockInBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clock_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDATACOUNT: {
          if ("layout/activity_data_count_0".equals(tag)) {
            return new ActivityDataCountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_data_count is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEDETAILS: {
          if ("layout/activity_device_details_0".equals(tag)) {
            return new ActivityDeviceDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUAGUA: {
          if ("layout/activity_guagua_0".equals(tag)) {
            return new ActivityGuaguaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guagua is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIDIOM: {
          if ("layout/activity_idiom_0".equals(tag)) {
            return new ActivityIdiomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_idiom is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIP: {
          if ("layout/activity_ip_0".equals(tag)) {
            return new ActivityIpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ip is invalid. Received: " + tag);
        }
        // Example: R.layout.activity_main looks up to 10, lands here, and a root tag of
        // "layout/activity_main_0" yields an ActivityMainBinding; any other tag string throws.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new ActivityPersonalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONELOGIN: {
          if ("layout/activity_phone_login_0".equals(tag)) {
            return new ActivityPhoneLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRACE: {
          if ("layout/activity_race_0".equals(tag)) {
            return new ActivityRaceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_race is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRACERULE: {
          if ("layout/activity_race_rule_0".equals(tag)) {
            return new ActivityRaceRuleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_race_rule is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPORTRECORD: {
          if ("layout/activity_sport_record_0".equals(tag)) {
            return new ActivitySportRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sport_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHIRD: {
          if ("layout/activity_third_0".equals(tag)) {
            return new ActivityThirdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_third is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUNITCONVERTFLASHEARN: {
          if ("layout/activity_unit_convert_flashearn_0".equals(tag)) {
            return new ActivityUnitConvertFlashearnBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unit_convert_flashearn is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWITHDRAW: {
          if ("layout/activity_withdraw_0".equals(tag)) {
            return new ActivityWithdrawBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_withdraw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWRITEINVITECODE: {
          if ("layout/activity_write_invitecode_0".equals(tag)) {
            return new ActivityWriteInvitecodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_write_invitecode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWX: {
          if ("layout/activity_wx_0".equals(tag)) {
            return new ActivityWxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wx is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYZIPCODE: {
          if ("layout/activity_zip_code_0".equals(tag)) {
            return new ActivityZipCodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_zip_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBMI004: {
          if ("layout/fragment_bmi_004_0".equals(tag)) {
            return new FragmentBmi004Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bmi_004 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUNTDOWN: {
          if ("layout/fragment_countdown_0".equals(tag)) {
            return new FragmentCountdownBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_countdown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEARNGOLD: {
          if ("layout/fragment_earn_gold_0".equals(tag)) {
            return new FragmentEarnGoldBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earn_gold is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGUAGUA: {
          if ("layout/fragment_guagua_0".equals(tag)) {
            return new FragmentGuaguaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_guagua is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIDIOM: {
          if ("layout/fragment_idiom_0".equals(tag)) {
            return new FragmentIdiomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_idiom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIBBATTERYINFO: {
          if ("layout/fragment_lib_battery_info_0".equals(tag)) {
            return new FragmentLibBatteryInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lib_battery_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLUCKY: {
          if ("layout/fragment_lucky_0".equals(tag)) {
            return new FragmentLuckyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lucky is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMY: {
          if ("layout/fragment_my_0".equals(tag)) {
            return new FragmentMyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRACE: {
          if ("layout/fragment_race_0".equals(tag)) {
            return new FragmentRaceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_race is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWELFARE: {
          if ("layout/fragment_welfare_0".equals(tag)) {
            return new FragmentWelfareBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_welfare is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWELFARE1: {
          if ("layout/fragment_welfare1_0".equals(tag)) {
            return new FragmentWelfare1Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_welfare1 is invalid. Received: " + tag);
        }
        // The include layout goes through the same path as the activities and fragments above: its
        // own R.layout id, local constant and root tag.
        case  LAYOUT_INCLUDESPLASHLAYOUTLOADING: {
          if ("layout/include_splash_layout_loading_0".equals(tag)) {
            return new IncludeSplashLayoutLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_splash_layout_loading is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Overload for a layout given as several root views. For a known layout it only checks that the
   * first view has a tag and then returns null, as no layout here has a case that builds a binding
   * from several views; unknown layouts and empty input also give null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guards the views[0] access below, which would throw on an empty array or a null reference.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the others are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every call that does not throw ends here with null.
    return null;
  }

  /**
   * Reverse of getDataBinder's table: turns a root-view tag into its R.layout id. Example:
   * "layout/fragment_my_0" gives R.layout.fragment_my, while null or an unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns early for null; the map holds no null key, so the lookup would also have ended in 0.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initializer, so the tag map is built
    // on the first call here rather than when this mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, hence the explicit null test
    // before returning.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a binding property id; only id 0 is registered, so every other
   * id gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of the other modules whose layouts the app can inflate, since their layout
   * ids are not in this class's tables; a new list and new mapper objects are created on every
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Initial capacity 3 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.jallenia.tools.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the property-id-to-name table, initialised on first use in convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the catch-all property id, named "_all", standing for every property at once.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout table; its keys must match, character for character, the strings
   * tested in getDataBinder's switch, or getLayoutId and getDataBinder disagree about the same
   * layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(36) rounds its table up to 64 slots, so the 36 entries stay below the resize
     * threshold of 48 at the default 0.75 load factor.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(36);

    static {
      // Each key is "layout/", the layout file name and "_0"; the value is the global R.layout id,
      // not the local constant used in the switch.
      sKeys.put("layout/activity_bmi_flashearn_0", R.layout.activity_bmi_flashearn);
      sKeys.put("layout/activity_choose_login_0", R.layout.activity_choose_login);
      sKeys.put("layout/activity_clock_in_0", R.layout.activity_clock_in);
      sKeys.put("layout/activity_data_count_0", R.layout.activity_data_count);
      sKeys.put("layout/activity_device_details_0", R.layout.activity_device_details);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_guagua_0", R.layout.activity_guagua);
      sKeys.put("layout/activity_idiom_0", R.layout.activity_idiom);
      sKeys.put("layout/activity_ip_0", R.layout.activity_ip);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_personal_0", R.layout.activity_personal);
      sKeys.put("layout/activity_phone_login_0", R.layout.activity_phone_login);
      sKeys.put("layout/activity_race_0", R.layout.activity_race);
      sKeys.put("layout/activity_race_rule_0", R.layout.activity_race_rule);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_sport_record_0", R.layout.activity_sport_record);
      sKeys.put("layout/activity_third_0", R.layout.activity_third);
      sKeys.put("layout/activity_unit_convert_flashearn_0", R.layout.activity_unit_convert_flashearn);
      sKeys.put("layout/activity_withdraw_0", R.layout.activity_withdraw);
      sKeys.put("layout/activity_write_invitecode_0", R.layout.activity_write_invitecode);
      sKeys.put("layout/activity_wx_0", R.layout.activity_wx);
      sKeys.put("layout/activity_zip_code_0", R.layout.activity_zip_code);
      sKeys.put("layout/fragment_bmi_004_0", R.layout.fragment_bmi_004);
      sKeys.put("layout/fragment_countdown_0", R.layout.fragment_countdown);
      sKeys.put("layout/fragment_earn_gold_0", R.layout.fragment_earn_gold);
      sKeys.put("layout/fragment_guagua_0", R.layout.fragment_guagua);
      sKeys.put("layout/fragment_idiom_0", R.layout.fragment_idiom);
      sKeys.put("layout/fragment_lib_battery_info_0", R.layout.fragment_lib_battery_info);
      sKeys.put("layout/fragment_lucky_0", R.layout.fragment_lucky);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_my_0", R.layout.fragment_my);
      sKeys.put("layout/fragment_race_0", R.layout.fragment_race);
      sKeys.put("layout/fragment_welfare_0", R.layout.fragment_welfare);
      sKeys.put("layout/fragment_welfare1_0", R.layout.fragment_welfare1);
      // Last of 36 entries, one for each local constant declared at the top of the class.
      sKeys.put("layout/include_splash_layout_loading_0", R.layout.include_splash_layout_loading);
    }
  }
}
