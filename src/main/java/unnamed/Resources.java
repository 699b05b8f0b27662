/*
 * Lists every resource file name in one table and gathers positions in that table into id arrays
 * by use: logo, stage parts, three background themes, levels, startup data, characters, balls and
 * title screen. Each id equals the position of its file in fileNames, e.g. 0x1D is 29,
 * level_00.bin, so inserting or removing a name moves every later file and the ids of all groups
 * after it must be renumbered to match.
 */
package unnamed;

/**
 * Contains all resource file names and the id groups indexing them.
 *
 */
public abstract interface Resources
{
	/**
	 * Ninety-five names at positions 0 to 94; no id group refers to position 0.
	 */
	public static final String[] fileNames =
		{
			"",
			"sega_small.png",
			"rp_on_white.png",
			"ball_pink_small.png",
			"platform_small.png",
			"bananarotate_small.imp",
			"bananabunch_small.imp",
			"goal_small.png",
			"font_hud_small.imp",
			"monkey_small.png",
			"clock_small.png",
			"pivot_small.png",
			"particles_small.imp",
			"switch_small.png",
			"conveyor_small.imp",
			"trampoline_small.png",
			"bumper_small.png",
			"start_small.png",
			"wormhole_small.png",
			"spike_small.png",
			"hud_small.png",
			"hud_softkeys_small.png",
			"fan_small.png",
			"sky_small.imp",
			"mountains_small.imp",
			"space_small.imp",
			"planet_small.imp",
			"sea_small.imp",
			"island_small.imp",
			"level_00.bin",
			"level_01.bin",
			"level_02.bin",
			"level_03.bin",
			"level_04.bin",
			"level_05.bin",
			"level_06.bin",
			"level_07.bin",
			"level_08.bin",
			"level_09.bin",
			"level_10.bin",
			"level_11.bin",
			"level_12.bin",
			"level_13.bin",
			"level_14.bin",
			"level_15.bin",
			"level_16.bin",
			"level_17.bin",
			"level_18.bin",
			"level_19.bin",
			"level_20.bin",
			"level_21.bin",
			"level_22.bin",
			"level_23.bin",
			"level_24.bin",
			"level_25.bin",
			"level_26.bin",
			"level_27.bin",
			"level_28.bin",
			"level_29.bin",
			"level_30.bin",
			"level_31.bin",
			"level_32.bin",
			"level_33.bin",
			"level_34.bin",
			"level_35.bin",
			"level_36.bin",
			"level_37.bin",
			"level_38.bin",
			"level_39.bin",
			"level_40.bin",
			"level_41.bin",
			"level_42.bin",
			"level_43.bin",
			"level_44.bin",
			"font_small.imp",
			"font_small_text.imp",
			"arrow_small.png",
			"constants.dat",
			"levels.dat",
			"logo_small.png",
			"loadingbar_small.png",
			"aiai_small.imp",
			"meemee_small.imp",
			"baby_small.imp",
			"gongon_small.imp",
			"ball_pink_small_opaque.png",
			"ball_blue_small_opaque.png",
			"ball_green_small_opaque.png",
			"ball_yellow_small_opaque.png",
			"base_icon_small.png",
			"title_small_132x176.png",
			"rainbow_small_132x55.png",
			"plank_small.png",
			"icon_small.imp",
			"charselect_small.png",
		};

	public static final long[] logoIds =
	{
			0x1L,
			0x2L,
	};

	/**
	 * Positions 3 to 22, ball_pink_small.png through fan_small.png, twenty files in order.
	 */
	public static final long[] stageIds =
	{
			0x3L,
			0x4L,
			0x5L,
			0x6L,
			0x7L,
			0x8L,
			0x9L,
			0xAL,
			0xBL,
			0xCL,
			0xDL,
			0xEL,
			0xFL,
			0x10L,
			0x11L,
			0x12L,
			0x13L,
			0x14L,
			0x15L,
			0x16L
	};

	/**
	 * Each theme pair is consecutive: sky 23 and 24, space 25 and 26, sea 27 and 28.
	 */
	public static final long[] skyThemeIds =
	{
			0x17L,
			0x18L,
	};

	public static final long[] spaceThemeIds =
	{
			0x19L,
			0x1AL,
	};

	public static final long[] seaThemeIds =
	{
			0x1BL,
			0x1CL,
	};

	/**
	 * Forty-five ids, 29 to 73, so levelIds[n] is level_n.bin for n from 0 to 44.
	 */
	public static final long[] levelIds =
	{
			0x1DL,
			0x1EL,
			0x1FL,
			0x20L,
			0x21L,
			0x22L,
			0x23L,
			0x24L,
			0x25L,
			0x26L,
			0x27L,
			0x28L,
			0x29L,
			0x2AL,
			0x2BL,
			0x2CL,
			0x2DL,
			0x2EL,
			0x2FL,
			0x30L,
			0x31L,
			0x32L,
			0x33L,
			0x34L,
			0x35L,
			0x36L,
			0x37L,
			0x38L,
			0x39L,
			0x3AL,
			0x3BL,
			0x3CL,
			0x3DL,
			0x3EL,
			0x3FL,
			0x40L,
			0x41L,
			0x42L,
			0x43L,
			0x44L,
			0x45L,
			0x46L,
			0x47L,
			0x48L,
			0x49L,
	};

	/**
	 * Positions 74 to 80: both fonts, the arrow, both .dat files, the logo and the loading bar.
	 */
	public static final long[] startupIds =
	{
			0x4AL,
			0x4BL,
			0x4CL,
			0x4DL,
			0x4EL,
			0x4FL,
			0x50L
	};

	/**
	 * Positions 81 to 84; ballIds continues at 85 to 88 with the same count of four.
	 */
	public static final long[] characterIds =
	{
			0x51L,
			0x52L,
			0x53L,
			0x54L
	};

	public static final long[] ballIds =
	{
			0x55L,
			0x56L,
			0x57L,
			0x58L
	};

	/**
	 * The first entry is negative and so is not a position in fileNames; the rest are 89 to 94.
	 */
	public static final long[] titleIds =
	{
			-0xFFFFFFFFL,
			0x59L,
			0x5AL,
			0x5BL,
			0x5CL,
			0x5DL,
			0x5EL
	};
}
