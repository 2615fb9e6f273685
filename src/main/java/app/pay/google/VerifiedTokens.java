package app.pay.google;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Purchase tokens that have had a verification answer in this process.
 */
public class VerifiedTokens {

    public static final VerifiedTokens instance = new VerifiedTokens();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public boolean contains(String token) {
        return tokens.contains(token);
    }

    public void add(String token) {
        tokens.add(token);
    }
}
