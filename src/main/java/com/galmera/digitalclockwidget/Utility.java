/*
 * Holds the static tables that the clock and tool features index into, plus a few launch and
 * formatting helpers. A style number s picks led_layouts[s] and row s of time_numbers,
 * date_numbers, weekday_images and month_images, so all five keep fifteen rows in the same order.
 * A tool number t picks entry t of Tools_Names, Tools_BarsPackageNames, every Tools_Icons array
 * and the Tools_Names_Package and Tools_Names_Class keys, so those stay 39 long. Nothing here
 * keeps instance state, and the public arrays can be written by any caller.
 */
package com.galmera.digitalclockwidget;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared tables and helpers. A clock style is an index into led_layouts and into the first
 * dimension of the image tables. A tool is an index into the Tools_* arrays.
 */
public class Utility {

	/**
	 * A single constant, so every post or cancel that uses it refers to the same notification;
	 * Android replaces a posted notification when a new one reuses its id.
	 */
	public static final int NotificationID = 1;

	/**
	 * Layout per style, indexed by style number 0 to 14. Its length, 15, is the number of styles.
	 * Adding a style means appending a layout here and a row in the same position to each of the
	 * four image tables below. Without those rows, an index past their end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] led_layouts = { R.layout.led_style0, R.layout.led_style1,
			R.layout.led_style2, R.layout.led_style3, R.layout.led_style4, R.layout.led_style5,
			R.layout.led_style6, R.layout.led_style7, R.layout.led_style8, R.layout.led_style9,
			R.layout.led_style10, R.layout.led_style11, R.layout.led_style12, R.layout.led_style13,
			R.layout.led_style14 };

	/**
	 * The eight characters of "HH:MM:SS", then the AM/PM marker.
	 */
	public static int[] time_images = { R.id.timeImage1, R.id.timeImage2, R.id.timeImage3,
			R.id.timeImage4, R.id.timeImage5, R.id.timeImage6, R.id.timeImage7, R.id.timeImage8,
			R.id.timeImage9 };

	/**
	 * Eleven date cells, the same count as each row of date_numbers, but the two are indexed
	 * differently: the cell position picks a view id here, while the character picks the glyph
	 * there. The time tables follow the same split. For 09:41:07 PM in style 3, timeImage1 takes
	 * time_numbers[3][0], timeImage3 takes time_numbers[3][10] and timeImage9 takes
	 * time_numbers[3][12].
	 */
	public static int[] dateImages = { R.id.dateImage1, R.id.dateImage2, R.id.dateImage3,
			R.id.dateImage4, R.id.dateImage5, R.id.dateImage6, R.id.dateImage7, R.id.dateImage8,
			R.id.dateImage9, R.id.dateImage10, R.id.dateImage11 };

	/**
	 * Four ids, the same count as the per-slot key arrays Tools_PackageNames, Tools_ClassNames and
	 * Tools_IconIDs, so a slot index 0 to 3 is valid in all of them.
	 */
	public static int[] tool_buttons = { R.id.toolBtn1, R.id.toolBtn2, R.id.toolBtn3,
			R.id.toolBtn4 };

	/**
	 * Per style: digits 0-9, then the colon (10), AM (11) and PM (12).
	 */
	public static int[][] time_numbers = {
			{ R.drawable.led0_time0, R.drawable.led0_time1, R.drawable.led0_time2,
				R.drawable.led0_time3, R.drawable.led0_time4, R.drawable.led0_time5,
				R.drawable.led0_time6, R.drawable.led0_time7, R.drawable.led0_time8,
				R.drawable.led0_time9, R.drawable.led0_time_colon, R.drawable.led0_time_am,
				R.drawable.led0_time_pm },
			{ R.drawable.led1_time0, R.drawable.led1_time1, R.drawable.led1_time2,
				R.drawable.led1_time3, R.drawable.led1_time4, R.drawable.led1_time5,
				R.drawable.led1_time6, R.drawable.led1_time7, R.drawable.led1_time8,
				R.drawable.led1_time9, R.drawable.led1_time_colon, R.drawable.led1_time_am,
				R.drawable.led1_time_pm },
			{ R.drawable.led2_time0, R.drawable.led2_time1, R.drawable.led2_time2,
				R.drawable.led2_time3, R.drawable.led2_time4, R.drawable.led2_time5,
				R.drawable.led2_time6, R.drawable.led2_time7, R.drawable.led2_time8,
				R.drawable.led2_time9, R.drawable.led2_time_colon, R.drawable.led2_time_am,
				R.drawable.led2_time_pm },
			{ R.drawable.led3_time0, R.drawable.led3_time1, R.drawable.led3_time2,
				R.drawable.led3_time3, R.drawable.led3_time4, R.drawable.led3_time5,
				R.drawable.led3_time6, R.drawable.led3_time7, R.drawable.led3_time8,
				R.drawable.led3_time9, R.drawable.led3_time_colon, R.drawable.led3_time_am,
				R.drawable.led3_time_pm },
			{ R.drawable.led4_time0, R.drawable.led4_time1, R.drawable.led4_time2,
				R.drawable.led4_time3, R.drawable.led4_time4, R.drawable.led4_time5,
				R.drawable.led4_time6, R.drawable.led4_time7, R.drawable.led4_time8,
				R.drawable.led4_time9, R.drawable.led4_time_colon, R.drawable.led4_time_am,
				R.drawable.led4_time_pm },
			{ R.drawable.led5_time0, R.drawable.led5_time1, R.drawable.led5_time2,
				R.drawable.led5_time3, R.drawable.led5_time4, R.drawable.led5_time5,
				R.drawable.led5_time6, R.drawable.led5_time7, R.drawable.led5_time8,
				R.drawable.led5_time9, R.drawable.led5_time_colon, R.drawable.led5_time_am,
				R.drawable.led5_time_pm },
			{ R.drawable.led6_time0, R.drawable.led6_time1, R.drawable.led6_time2,
				R.drawable.led6_time3, R.drawable.led6_time4, R.drawable.led6_time5,
				R.drawable.led6_time6, R.drawable.led6_time7, R.drawable.led6_time8,
				R.drawable.led6_time9, R.drawable.led6_time_colon, R.drawable.led6_time_am,
				R.drawable.led6_time_pm },
			{ R.drawable.led7_time0, R.drawable.led7_time1, R.drawable.led7_time2,
				R.drawable.led7_time3, R.drawable.led7_time4, R.drawable.led7_time5,
				R.drawable.led7_time6, R.drawable.led7_time7, R.drawable.led7_time8,
				R.drawable.led7_time9, R.drawable.led7_time_colon, R.drawable.led7_time_am,
				R.drawable.led7_time_pm },
			{ R.drawable.led8_time0, R.drawable.led8_time1, R.drawable.led8_time2,
				R.drawable.led8_time3, R.drawable.led8_time4, R.drawable.led8_time5,
				R.drawable.led8_time6, R.drawable.led8_time7, R.drawable.led8_time8,
				R.drawable.led8_time9, R.drawable.led8_time_colon, R.drawable.led8_time_am,
				R.drawable.led8_time_pm },
			{ R.drawable.led9_time0, R.drawable.led9_time1, R.drawable.led9_time2,
				R.drawable.led9_time3, R.drawable.led9_time4, R.drawable.led9_time5,
				R.drawable.led9_time6, R.drawable.led9_time7, R.drawable.led9_time8,
				R.drawable.led9_time9, R.drawable.led9_time_colon, R.drawable.led9_time_am,
				R.drawable.led9_time_pm },
			{ R.drawable.led10_time0, R.drawable.led10_time1, R.drawable.led10_time2,
				R.drawable.led10_time3, R.drawable.led10_time4, R.drawable.led10_time5,
				R.drawable.led10_time6, R.drawable.led10_time7, R.drawable.led10_time8,
				R.drawable.led10_time9, R.drawable.led10_time_colon, R.drawable.led10_time_am,
				R.drawable.led10_time_pm },
			{ R.drawable.led11_time0, R.drawable.led11_time1, R.drawable.led11_time2,
				R.drawable.led11_time3, R.drawable.led11_time4, R.drawable.led11_time5,
				R.drawable.led11_time6, R.drawable.led11_time7, R.drawable.led11_time8,
				R.drawable.led11_time9, R.drawable.led11_time_colon, R.drawable.led11_time_am,
				R.drawable.led11_time_pm },
			{ R.drawable.led12_time0, R.drawable.led12_time1, R.drawable.led12_time2,
				R.drawable.led12_time3, R.drawable.led12_time4, R.drawable.led12_time5,
				R.drawable.led12_time6, R.drawable.led12_time7, R.drawable.led12_time8,
				R.drawable.led12_time9, R.drawable.led12_time_colon, R.drawable.led12_time_am,
				R.drawable.led12_time_pm },
			{ R.drawable.led13_time0, R.drawable.led13_time1, R.drawable.led13_time2,
				R.drawable.led13_time3, R.drawable.led13_time4, R.drawable.led13_time5,
				R.drawable.led13_time6, R.drawable.led13_time7, R.drawable.led13_time8,
				R.drawable.led13_time9, R.drawable.led13_time_colon, R.drawable.led13_time_am,
				R.drawable.led13_time_pm },
			{ R.drawable.led14_time0, R.drawable.led14_time1, R.drawable.led14_time2,
				R.drawable.led14_time3, R.drawable.led14_time4, R.drawable.led14_time5,
				R.drawable.led14_time6, R.drawable.led14_time7, R.drawable.led14_time8,
				R.drawable.led14_time9, R.drawable.led14_time_colon, R.drawable.led14_time_am,
				R.drawable.led14_time_pm }
	};

	/**
	 * Per style: digits 0-9, then the date separator (10).
	 */
	public static int[][] date_numbers = {
			{ R.drawable.led0_date0, R.drawable.led0_date1, R.drawable.led0_date2,
				R.drawable.led0_date3, R.drawable.led0_date4, R.drawable.led0_date5,
				R.drawable.led0_date6, R.drawable.led0_date7, R.drawable.led0_date8,
				R.drawable.led0_date9, R.drawable.led0_date_sep },
			{ R.drawable.led1_date0, R.drawable.led1_date1, R.drawable.led1_date2,
				R.drawable.led1_date3, R.drawable.led1_date4, R.drawable.led1_date5,
				R.drawable.led1_date6, R.drawable.led1_date7, R.drawable.led1_date8,
				R.drawable.led1_date9, R.drawable.led1_date_sep },
			{ R.drawable.led2_date0, R.drawable.led2_date1, R.drawable.led2_date2,
				R.drawable.led2_date3, R.drawable.led2_date4, R.drawable.led2_date5,
				R.drawable.led2_date6, R.drawable.led2_date7, R.drawable.led2_date8,
				R.drawable.led2_date9, R.drawable.led2_date_sep },
			{ R.drawable.led3_date0, R.drawable.led3_date1, R.drawable.led3_date2,
				R.drawable.led3_date3, R.drawable.led3_date4, R.drawable.led3_date5,
				R.drawable.led3_date6, R.drawable.led3_date7, R.drawable.led3_date8,
				R.drawable.led3_date9, R.drawable.led3_date_sep },
			{ R.drawable.led4_date0, R.drawable.led4_date1, R.drawable.led4_date2,
				R.drawable.led4_date3, R.drawable.led4_date4, R.drawable.led4_date5,
				R.drawable.led4_date6, R.drawable.led4_date7, R.drawable.led4_date8,
				R.drawable.led4_date9, R.drawable.led4_date_sep },
			{ R.drawable.led5_date0, R.drawable.led5_date1, R.drawable.led5_date2,
				R.drawable.led5_date3, R.drawable.led5_date4, R.drawable.led5_date5,
				R.drawable.led5_date6, R.drawable.led5_date7, R.drawable.led5_date8,
				R.drawable.led5_date9, R.drawable.led5_date_sep },
			{ R.drawable.led6_date0, R.drawable.led6_date1, R.drawable.led6_date2,
				R.drawable.led6_date3, R.drawable.led6_date4, R.drawable.led6_date5,
				R.drawable.led6_date6, R.drawable.led6_date7, R.drawable.led6_date8,
				R.drawable.led6_date9, R.drawable.led6_date_sep },
			{ R.drawable.led7_date0, R.drawable.led7_date1, R.drawable.led7_date2,
				R.drawable.led7_date3, R.drawable.led7_date4, R.drawable.led7_date5,
				R.drawable.led7_date6, R.drawable.led7_date7, R.drawable.led7_date8,
				R.drawable.led7_date9, R.drawable.led7_date_sep },
			{ R.drawable.led8_date0, R.drawable.led8_date1, R.drawable.led8_date2,
				R.drawable.led8_date3, R.drawable.led8_date4, R.drawable.led8_date5,
				R.drawable.led8_date6, R.drawable.led8_date7, R.drawable.led8_date8,
				R.drawable.led8_date9, R.drawable.led8_date_sep },
			{ R.drawable.led9_date0, R.drawable.led9_date1, R.drawable.led9_date2,
				R.drawable.led9_date3, R.drawable.led9_date4, R.drawable.led9_date5,
				R.drawable.led9_date6, R.drawable.led9_date7, R.drawable.led9_date8,
				R.drawable.led9_date9, R.drawable.led9_date_sep },
			{ R.drawable.led10_date0, R.drawable.led10_date1, R.drawable.led10_date2,
				R.drawable.led10_date3, R.drawable.led10_date4, R.drawable.led10_date5,
				R.drawable.led10_date6, R.drawable.led10_date7, R.drawable.led10_date8,
				R.drawable.led10_date9, R.drawable.led10_date_sep },
			{ R.drawable.led11_date0, R.drawable.led11_date1, R.drawable.led11_date2,
				R.drawable.led11_date3, R.drawable.led11_date4, R.drawable.led11_date5,
				R.drawable.led11_date6, R.drawable.led11_date7, R.drawable.led11_date8,
				R.drawable.led11_date9, R.drawable.led11_date_sep },
			{ R.drawable.led12_date0, R.drawable.led12_date1, R.drawable.led12_date2,
				R.drawable.led12_date3, R.drawable.led12_date4, R.drawable.led12_date5,
				R.drawable.led12_date6, R.drawable.led12_date7, R.drawable.led12_date8,
				R.drawable.led12_date9, R.drawable.led12_date_sep },
			{ R.drawable.led13_date0, R.drawable.led13_date1, R.drawable.led13_date2,
				R.drawable.led13_date3, R.drawable.led13_date4, R.drawable.led13_date5,
				R.drawable.led13_date6, R.drawable.led13_date7, R.drawable.led13_date8,
				R.drawable.led13_date9, R.drawable.led13_date_sep },
			{ R.drawable.led14_date0, R.drawable.led14_date1, R.drawable.led14_date2,
				R.drawable.led14_date3, R.drawable.led14_date4, R.drawable.led14_date5,
				R.drawable.led14_date6, R.drawable.led14_date7, R.drawable.led14_date8,
				R.drawable.led14_date9, R.drawable.led14_date_sep }
	};

	/**
	 * Per style, Sunday first as in Time.weekDay.
	 */
	public static int[][] weekday_images = {
			{ R.drawable.led0_sun, R.drawable.led0_mon, R.drawable.led0_tue, R.drawable.led0_wed,
				R.drawable.led0_thu, R.drawable.led0_fri, R.drawable.led0_sat },
			{ R.drawable.led1_sun, R.drawable.led1_mon, R.drawable.led1_tue, R.drawable.led1_wed,
				R.drawable.led1_thu, R.drawable.led1_fri, R.drawable.led1_sat },
			{ R.drawable.led2_sun, R.drawable.led2_mon, R.drawable.led2_tue, R.drawable.led2_wed,
				R.drawable.led2_thu, R.drawable.led2_fri, R.drawable.led2_sat },
			{ R.drawable.led3_sun, R.drawable.led3_mon, R.drawable.led3_tue, R.drawable.led3_wed,
				R.drawable.led3_thu, R.drawable.led3_fri, R.drawable.led3_sat },
			{ R.drawable.led4_sun, R.drawable.led4_mon, R.drawable.led4_tue, R.drawable.led4_wed,
				R.drawable.led4_thu, R.drawable.led4_fri, R.drawable.led4_sat },
			{ R.drawable.led5_sun, R.drawable.led5_mon, R.drawable.led5_tue, R.drawable.led5_wed,
				R.drawable.led5_thu, R.drawable.led5_fri, R.drawable.led5_sat },
			{ R.drawable.led6_sun, R.drawable.led6_mon, R.drawable.led6_tue, R.drawable.led6_wed,
				R.drawable.led6_thu, R.drawable.led6_fri, R.drawable.led6_sat },
			{ R.drawable.led7_sun, R.drawable.led7_mon, R.drawable.led7_tue, R.drawable.led7_wed,
				R.drawable.led7_thu, R.drawable.led7_fri, R.drawable.led7_sat },
			{ R.drawable.led8_sun, R.drawable.led8_mon, R.drawable.led8_tue, R.drawable.led8_wed,
				R.drawable.led8_thu, R.drawable.led8_fri, R.drawable.led8_sat },
			{ R.drawable.led9_sun, R.drawable.led9_mon, R.drawable.led9_tue, R.drawable.led9_wed,
				R.drawable.led9_thu, R.drawable.led9_fri, R.drawable.led9_sat },
			{ R.drawable.led10_sun, R.drawable.led10_mon, R.drawable.led10_tue, R.drawable.led10_wed,
				R.drawable.led10_thu, R.drawable.led10_fri, R.drawable.led10_sat },
			{ R.drawable.led11_sun, R.drawable.led11_mon, R.drawable.led11_tue, R.drawable.led11_wed,
				R.drawable.led11_thu, R.drawable.led11_fri, R.drawable.led11_sat },
			{ R.drawable.led12_sun, R.drawable.led12_mon, R.drawable.led12_tue, R.drawable.led12_wed,
				R.drawable.led12_thu, R.drawable.led12_fri, R.drawable.led12_sat },
			{ R.drawable.led13_sun, R.drawable.led13_mon, R.drawable.led13_tue, R.drawable.led13_wed,
				R.drawable.led13_thu, R.drawable.led13_fri, R.drawable.led13_sat },
			{ R.drawable.led14_sun, R.drawable.led14_mon, R.drawable.led14_tue, R.drawable.led14_wed,
				R.drawable.led14_thu, R.drawable.led14_fri, R.drawable.led14_sat }
	};

	/**
	 * Per style: twelve month names, or none for a style that draws the month as two digits.
	 */
	public static int[][] month_images = {
			{ R.drawable.led0_jan, R.drawable.led0_feb, R.drawable.led0_mar, R.drawable.led0_apr,
				R.drawable.led0_may, R.drawable.led0_jun, R.drawable.led0_jul, R.drawable.led0_aug,
				R.drawable.led0_sep, R.drawable.led0_oct, R.drawable.led0_nov,
				R.drawable.led0_dec },
			{  },
			{  },
			{  },
			{  },
			{ R.drawable.led5_jan, R.drawable.led5_feb, R.drawable.led5_mar, R.drawable.led5_apr,
				R.drawable.led5_may, R.drawable.led5_jun, R.drawable.led5_jul, R.drawable.led5_aug,
				R.drawable.led5_sep, R.drawable.led5_oct, R.drawable.led5_nov,
				R.drawable.led5_dec },
			{  },
			{  },
			{  },
			{  },
			{ R.drawable.led10_jan, R.drawable.led10_feb, R.drawable.led10_mar, R.drawable.led10_apr,
				R.drawable.led10_may, R.drawable.led10_jun, R.drawable.led10_jul,
				R.drawable.led10_aug, R.drawable.led10_sep, R.drawable.led10_oct,
				R.drawable.led10_nov, R.drawable.led10_dec },
			{  },
			{  },
			{  },
			{  }
	};

	/**
	 * Tool icons by tool index: Tools_Icons53 for styles 2, 5, 8, 12 and 14, Tools_Icons80 for
	 * style 11 and the pickers, Tools_Icons96 for the notification, Tools_Icons for the rest.
	 */
	public static int[] Tools_Icons = { R.drawable.tool0, R.drawable.tool1, R.drawable.tool2,
			R.drawable.tool3, R.drawable.tool4, R.drawable.tool5, R.drawable.tool6, R.drawable.tool7,
			R.drawable.tool8, R.drawable.tool9, R.drawable.tool10, R.drawable.tool11,
			R.drawable.tool12, R.drawable.tool13, R.drawable.tool14, R.drawable.tool15,
			R.drawable.tool16, R.drawable.tool17, R.drawable.tool18, R.drawable.tool19,
			R.drawable.tool20, R.drawable.tool21, R.drawable.tool22, R.drawable.tool23,
			R.drawable.tool24, R.drawable.tool25, R.drawable.tool26, R.drawable.tool27,
			R.drawable.tool28, R.drawable.tool29, R.drawable.tool30, R.drawable.tool31,
			R.drawable.tool32, R.drawable.tool33, R.drawable.tool34, R.drawable.tool35,
			R.drawable.tool36, R.drawable.tool37, R.drawable.tool38 };
	/**
	 * The same 39 tools in the same order as Tools_Icons, at another size. Entry t is tool t in
	 * every icon array, so switching arrays by style changes only the size, never the tool. By the
	 * note above, style 2 uses this array, style 11 uses Tools_Icons80 and style 0 uses
	 * Tools_Icons.
	 */
	public static int[] Tools_Icons53 = { R.drawable.tool0_53, R.drawable.tool1_53,
			R.drawable.tool2_53, R.drawable.tool3_53, R.drawable.tool4_53, R.drawable.tool5_53,
			R.drawable.tool6_53, R.drawable.tool7_53, R.drawable.tool8_53, R.drawable.tool9_53,
			R.drawable.tool10_53, R.drawable.tool11_53, R.drawable.tool12_53, R.drawable.tool13_53,
			R.drawable.tool14_53, R.drawable.tool15_53, R.drawable.tool16_53, R.drawable.tool17_53,
			R.drawable.tool18_53, R.drawable.tool19_53, R.drawable.tool20_53, R.drawable.tool21_53,
			R.drawable.tool22_53, R.drawable.tool23_53, R.drawable.tool24_53, R.drawable.tool25_53,
			R.drawable.tool26_53, R.drawable.tool27_53, R.drawable.tool28_53, R.drawable.tool29_53,
			R.drawable.tool30_53, R.drawable.tool31_53, R.drawable.tool32_53, R.drawable.tool33_53,
			R.drawable.tool34_53, R.drawable.tool35_53, R.drawable.tool36_53, R.drawable.tool37_53,
			R.drawable.tool38_53 };
	/**
	 * Must stay as long as Tools_Icons, 39 entries, because a tool index valid in one array is
	 * used against the others. An extra or missing entry here would shift the icon of every later
	 * tool.
	 */
	public static int[] Tools_Icons80 = { R.drawable.tool0_80, R.drawable.tool1_80,
			R.drawable.tool2_80, R.drawable.tool3_80, R.drawable.tool4_80, R.drawable.tool5_80,
			R.drawable.tool6_80, R.drawable.tool7_80, R.drawable.tool8_80, R.drawable.tool9_80,
			R.drawable.tool10_80, R.drawable.tool11_80, R.drawable.tool12_80, R.drawable.tool13_80,
			R.drawable.tool14_80, R.drawable.tool15_80, R.drawable.tool16_80, R.drawable.tool17_80,
			R.drawable.tool18_80, R.drawable.tool19_80, R.drawable.tool20_80, R.drawable.tool21_80,
			R.drawable.tool22_80, R.drawable.tool23_80, R.drawable.tool24_80, R.drawable.tool25_80,
			R.drawable.tool26_80, R.drawable.tool27_80, R.drawable.tool28_80, R.drawable.tool29_80,
			R.drawable.tool30_80, R.drawable.tool31_80, R.drawable.tool32_80, R.drawable.tool33_80,
			R.drawable.tool34_80, R.drawable.tool35_80, R.drawable.tool36_80, R.drawable.tool37_80,
			R.drawable.tool38_80 };
	/**
	 * Parallel by tool index to the other icon arrays: tool 9 is tool9_96 here, tool9_80 and
	 * tool9_53 in the others, and Tools_Names[9] gives its label.
	 */
	public static int[] Tools_Icons96 = { R.drawable.tool0_96, R.drawable.tool1_96,
			R.drawable.tool2_96, R.drawable.tool3_96, R.drawable.tool4_96, R.drawable.tool5_96,
			R.drawable.tool6_96, R.drawable.tool7_96, R.drawable.tool8_96, R.drawable.tool9_96,
			R.drawable.tool10_96, R.drawable.tool11_96, R.drawable.tool12_96, R.drawable.tool13_96,
			R.drawable.tool14_96, R.drawable.tool15_96, R.drawable.tool16_96, R.drawable.tool17_96,
			R.drawable.tool18_96, R.drawable.tool19_96, R.drawable.tool20_96, R.drawable.tool21_96,
			R.drawable.tool22_96, R.drawable.tool23_96, R.drawable.tool24_96, R.drawable.tool25_96,
			R.drawable.tool26_96, R.drawable.tool27_96, R.drawable.tool28_96, R.drawable.tool29_96,
			R.drawable.tool30_96, R.drawable.tool31_96, R.drawable.tool32_96, R.drawable.tool33_96,
			R.drawable.tool34_96, R.drawable.tool35_96, R.drawable.tool36_96, R.drawable.tool37_96,
			R.drawable.tool38_96 };

	/**
	 * Display names by tool index, 39 of them, so a name's position is its tool number. Tools 3, 4
	 * and 9 are the only ones whose Tools_BarsPackageNames entry is this app's own package, and
	 * they are the three with a package and class pair below. Reordering names without reordering
	 * every parallel array mismatches labels, icons and packages.
	 */
	public static String[] Tools_Names = {
			"Camera", "Gmail", "Play Store", "Memory Boost", "App Manager", "Chrome",
			"Settings", "Alarm Clock", "Calculator", "Flashlight", "Calendar", "Contacts",
			"Phone", "Messaging", "Gallery", "Maps", "YouTube", "Facebook",
			"Messenger", "WhatsApp", "Twitter", "Instagram", "Skype", "Viber",
			"LINE", "WeChat", "Snapchat", "Pinterest", "Spotify", "Netflix",
			"Dropbox", "Drive", "Evernote", "Amazon", "eBay", "Hangouts",
			"Play Music", "Browser", "Weather" };

	/**
	 * The package each tool is looked for in. The camera is found by intent, and the alarm clock
	 * and the weather app are picked by the user, so theirs are empty.
	 */
	public static String[] Tools_BarsPackageNames = {
			"", "com.google.android.gm", "com.android.vending",
			"com.galmera.digitalclockwidget", "com.galmera.digitalclockwidget", "com.android.chrome",
			"com.android.settings", "", "com.android.calculator2",
			"com.galmera.digitalclockwidget", "com.google.android.calendar", "com.android.contacts",
			"com.android.dialer", "com.android.mms", "com.android.gallery3d",
			"com.google.android.apps.maps", "com.google.android.youtube", "com.facebook.katana",
			"com.facebook.orca", "com.whatsapp", "com.twitter.android",
			"com.instagram.android", "com.skype.raider", "com.viber.voip",
			"jp.naver.line.android", "com.tencent.mm", "com.snapchat.android",
			"com.pinterest", "com.spotify.music", "com.netflix.mediaclient",
			"com.dropbox.android", "com.google.android.apps.docs", "com.evernote",
			"com.amazon.mShop.android.shopping", "com.ebay.mobile", "com.google.android.talk",
			"com.google.android.music", "com.android.browser", "" };

	/**
	 * A package and class pair. Element 0 is the package and element 1 the fully qualified
	 * activity class inside it, here an activity of this app. The package equals
	 * Tools_BarsPackageNames[3], the entry for tool 3.
	 */
	public static String[] Tools_MemoryBoost = { "com.galmera.digitalclockwidget",
			"com.galmera.digitalclockwidget.BoostActivity" };
	/**
	 * Same package and class layout as Tools_MemoryBoost; its package is the tool 4 entry of
	 * Tools_BarsPackageNames.
	 */
	public static String[] Tools_ManageApplications = { "com.galmera.digitalclockwidget",
			"com.galmera.digitalclockwidget.AppUninstallerActivity" };
	/**
	 * Same package and class layout; the package matches Tools_BarsPackageNames[9]. Element 1 is a
	 * full class name, not one relative to the package.
	 */
	public static String[] Tools_Flashlight = { "com.galmera.digitalclockwidget",
			"com.galmera.digitalclockwidget.FlashLightActivity" };

	/**
	 * Two package names rather than a package and class pair. Element 0 equals
	 * Tools_BarsPackageNames[1], the entry for tool 1.
	 */
	public static String[] Tools_Gmail = { "com.google.android.gm", "com.android.email" };
	/**
	 * Two package names; element 0 equals Tools_BarsPackageNames[2], the entry for tool 2.
	 */
	public static String[] Tools_PlayStore = { "com.android.vending", "com.amazon.venezia" };

	/**
	 * Preference keys of each tool's package and launch class, by tool index.
	 */
	public static String[] Tools_Names_Package = new String[39];
	/**
	 * Both key arrays start full of nulls and are filled by the static block below. That block
	 * runs during class initialization, before code outside the class can read either field.
	 */
	public static String[] Tools_Names_Class = new String[39];

	static {
		// 39 is the tool count and the length of both key arrays and of the other per-tool arrays,
		// so every index from 0 to 38 gets a key.
		for (int i = 0; i < 39; i++) {
			// Each key is the prefix plus the decimal index: tool 0 gives ToolsNamesPackage0 and
			// tool 38 gives ToolsNamesPackage38, so no two tools share a key.
			Tools_Names_Package[i] = "ToolsNamesPackage" + i;
			// The class key uses the same numbering, so tool 5 gives ToolsNamesClass5. Because the
			// package key and class key of one tool share an index, the same number finds both
			// values.
			Tools_Names_Class[i] = "ToolsNamesClass" + i;
		}
	}

	/**
	 * Preference keys of the widget tool bar's four slots.
	 */
	public static String[] Tools_PackageNames = { "ToolsPackageName0", "ToolsPackageName1",
			"ToolsPackageName2", "ToolsPackageName3" };
	/**
	 * Pairs by slot with Tools_PackageNames, so slot 2 has the keys ToolsPackageName2 and
	 * ToolsClassName2.
	 */
	public static String[] Tools_ClassNames = { "ToolsClassName0", "ToolsClassName1",
			"ToolsClassName2", "ToolsClassName3" };
	/**
	 * The third of the three parallel four-entry slot arrays, holding the icon key of each slot.
	 */
	public static String[] Tools_IconIDs = { "ToolsIconID0", "ToolsIconID1", "ToolsIconID2",
			"ToolsIconID3" };

	/**
	 * Preference keys of the notification bar's four slots.
	 */
	public static String[] Smart_Tools_PackageNames = { "SmartToolsPackageName0",
			"SmartToolsPackageName1", "SmartToolsPackageName2", "SmartToolsPackageName3" };
	/**
	 * The Smart prefix keeps these keys apart from the widget slot keys. The notification bar and
	 * the widget tool bar can therefore store different tools under the same slot number.
	 */
	public static String[] Smart_Tools_ClassNames = { "SmartToolsClassName0", "SmartToolsClassName1",
			"SmartToolsClassName2", "SmartToolsClassName3" };
	/**
	 * Icon keys of the four notification slots, parallel by slot to the two arrays above.
	 */
	public static String[] Smart_Tools_IconIDs = { "SmartToolsIconID0", "SmartToolsIconID1",
			"SmartToolsIconID2", "SmartToolsIconID3" };

	/**
	 * Check button of an app row: 0 unchecked, 1 checked.
	 */
	public static int[] AppCheckedImages = { R.drawable.unchecked, R.drawable.checked };

	/**
	 * Builds a new SmartNotification on every call and keeps no reference here, so no state
	 * carries from one call to the next.
	 */
	public static void startSmartNotification(Context context) {
		new SmartNotification(context).showNotification();
	}

	/**
	 * Uses its own new instance, separate from any that startSmartNotification created.
	 */
	public static void cancelSmartNotification(Context context) {
		new SmartNotification(context).cancelNotification();
	}

	/**
	 * Starts a web search for the keyword. The context may be the application's, so the search
	 * opens in a new task.
	 */
	public static void googleWeather(Context context, String keyword) {
		// ACTION_WEB_SEARCH goes to whatever search app the device offers. If none is installed,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		// SearchManager.QUERY is the extra that a web-search activity reads as its query text.
		intent.putExtra(SearchManager.QUERY, keyword);
		// setFlags overwrites rather than adds, so any flag set on this intent before this line
		// would be lost.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.50KB".
	 */
	public static String convertAppSize(long size) {
		// Zero and negative sizes also return here, for example 0 gives "0B" and -5 gives "-5B".
		if (size < 1024)
			return size + "B";
		// Covers 1024 to 1048575 bytes. Dividing by 1024.0 keeps the fraction, and Locale.US
		// forces a dot as the decimal separator whatever the device locale, so 1536 gives 1.5 and
		// then "1.50KB".
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		// 1024 * 1024 * 1024 is 1073741824, still within int range, so the bound is exact. 2359296
		// bytes is 2.25 times 1048576, which gives "2.25MB".
		if (size < 1024 * 1024 * 1024)
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		// Everything from 1073741824 bytes up stays in GB, with no larger unit; 3221225472 gives
		// "3.00GB".
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * Formats milliseconds since the epoch with the given pattern in the default time zone, so one
	 * instant can print as different days in different zones. A malformed pattern makes the
	 * SimpleDateFormat constructor throw IllegalArgumentException.
	 */
	public static String convertLongToDate(long time, String pattern) {
		// Each call makes its own SimpleDateFormat, so no formatter is shared across threads;
		// Locale.US fixes the digits and month names.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}
}
