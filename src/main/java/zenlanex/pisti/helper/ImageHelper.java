package zenlanex.pisti.helper;

import android.content.Context;

import zenlanex.pisti.gameengine.CardType;
import zenlanex.pisti.gameengine.CardValue;

/**
 * Helper class to get drawable IDs for card images.
 *
 */
@SuppressWarnings("unused")
public class ImageHelper {

    Context context;

    /**
     * Default constructor.
     * @param context Application context
     */
    public ImageHelper(Context context){
        this.context = context;
    }

    /**
     * Returns drawable ID for given card type and card value.
     * @param type Card Type
     * @param value Card Value
     * @return Drawable ID
     */
    public int getOpenCardImage(CardType type, CardValue value) {

        // The name is the type's string form followed by the numeric value, so a type printing as
        // "t" with value 5 gives "t5". It must match a drawable file name exactly.
        String imgName = type + Integer.toString(value.getValue());

        // getIdentifier returns 0 when no drawable has that name; callers get 0, not an exception.
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }

    /**
     * Returns general back side card image drawable id.
     * @return Drawable ID
     */
    public int getCloseCardImage(){
        return context.getResources().getIdentifier("close_card", "drawable", context.getPackageName());
    }

}
