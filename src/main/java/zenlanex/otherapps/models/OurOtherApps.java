/*
 * Holds a parsed other-apps list, which starts empty, so JSON without otherAppsList leaves an
 * empty list rather than null.
 */
package zenlanex.otherapps.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The other-apps list: {"otherAppsList": [ ... ]}.
 */
public class OurOtherApps {

    private List<OurOtherAppModel> otherAppsList = new ArrayList<>();

    public List<OurOtherAppModel> getOtherAppsList() {
        return otherAppsList;
    }
}
