package tw.elbeza.minime.billing;

/**
 * Stand-in for the app store's billing service (not had here) for the dona top-up: every
 * purchase answers unpaid.
 */
public final class DonaBilling {

    /** Asks for a dona top-up; true only when it was paid. */
    public static boolean purchaseDona() {
        return false;
    }
}
