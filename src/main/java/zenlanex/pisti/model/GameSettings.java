package zenlanex.pisti.model;

import android.content.Context;

import java.util.Random;

import zenlanex.pisti.R;

/**
 * Stores information about various in-game data.
 *
 */
@SuppressWarnings("unused")
public class GameSettings {

    private Context context;

    /**
     * Default constructor.
     * @param context Application context
     */
    public GameSettings(Context context)
    {
        this.context = context;
    }

    /**
     * Generates a random computer player name with help of random integers.
     * @return Generated machine name string
     */
    public String generateRandomComputerName()
    {
        Random random;
        String name;

        String[] gameNames = context.getResources().getStringArray(R.array.gameNames);

        random = new Random();
        // nextInt(length) gives 0 to length-1. An empty gameNames array makes nextInt throw
        // IllegalArgumentException, so the array needs at least one entry.
        int idx = random.nextInt(gameNames.length);
        name = gameNames[idx];

        return name;
    }
}
