/*
 * Holds a name, a DonatorsClass record and a long time value in final fields, each set once by the
 * constructor.
 */
package donation;

import com.chat.portugaldating.Donators.DonatorsClass;

public final class DonatorEntry {
    public final String name;
    public final DonatorsClass donator;
    public final long time;
    public DonatorEntry(String name, DonatorsClass donator, long time) {
        this.name = name;
        this.donator = donator;
        this.time = time;
    }
}
