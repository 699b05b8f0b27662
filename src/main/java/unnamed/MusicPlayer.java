package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Controls the music playback of the app.
 *
 */
public final class MusicPlayer
{
	public static int currentTrack = -1;

	/**
	 * Entries come in pairs of resource path and MIME type. Pair i occupies entries 2i and 2i+1.
	 */
	public static final String[] trackData =
	{
			"/SMB_opening_mod1.mid", 		"audio/midi",
			"/SMB_tune5_sky_mod1.mid", 		"audio/midi",
			"/SMB_tune1_mini07_mod1.mid", 	"audio/midi",
			"/SMB_island.mid", 				"audio/midi",
			"/SMB_tune4_bonus_mod1.mid", 	"audio/midi",
			null, null,
			null, null,
			null, null,
			null, null,
			"/SMB_lose.mid", 	"audio/midi",
			"/SMB_win.mid", 	"audio/midi",
			null, null,
			null, null
	};

	/**
	 * Each row is a set chosen by select. Entries are trackData pair indices, and -1 means the set
	 * has no such track.
	 */
	public static final int trackTable[][] =
	{
			{ 0, 5, 6, 7, 8, 9 },
			{ -1, 10, 11, 12, 13, 4 }
	};

	public static int currentSet = -1;

	public static int trackBase = 100;

	public static Player player = null;

	public static final void select(int set, int base)
	{
		if(currentSet == set && trackBase == base)
			return;

		currentSet = set;
		// The base is stored plus 100 so it cannot collide with table columns 0 to 5. For example,
		// select(0, 3) gives 103, and play(103) loads /SMB_island.mid.
		trackBase = base + 100;
	}

	public static final void play(int track)
	{
		//If the track is not the base track and the current set has no entry for it, return
		if(track != trackBase && trackTable[currentSet][track] == -1)
			return;

		try
		{
			//Sentinel value, so the comparison below creates a new player
			currentTrack = 0x3039;
			//If the player can be reused, do so; if not, close it and create a new one
			if(track != currentTrack)
			{
				if(player != null && player.getState() != Player.CLOSED)
					player.close();

				//If the base track should be played, loop it infinitely
				if(track == trackBase)
				{
					// Subtraction binds tighter than shift, so this reads (trackBase - 100) << 1.
					player = Manager.createPlayer(
							"".getClass().getResourceAsStream(trackData[trackBase - 100 << 1]),
							trackData[(trackBase - 100 << 1) + 1]
					);

					player.setLoopCount(-1);
				}
				//Otherwise, play the track from the current set
				else
				{
					int i = trackTable[currentSet][track];

					player = Manager.createPlayer(
							"".getClass().getResourceAsStream(trackData[i << 1]),
							trackData[(i << 1) + 1]
					);
				}

				// The player is realized and then prefetched, in that order, before start.
				player.realize();
				player.prefetch();
			}
			else if(player.getMediaTime() > 0L)
				player.setMediaTime(0L);

			player.start();
			// This is set only after start succeeds. Any failure leaves -1.
			currentTrack = track;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			currentTrack = -1;
		}
	}

	public static final void stop()
	{
		if(player != null && player.getState() != Player.CLOSED)
			try
			{
				player.stop();
				currentTrack = -1;
			}
			catch(MediaException e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * Unlike stop, this keeps currentTrack.
	 */
	public static final void pause()
	{
		if(player != null && player.getState() != Player.CLOSED)
			try
			{
				player.stop();
			}
			catch(MediaException e)
			{
				e.printStackTrace();
			}
	}

}
