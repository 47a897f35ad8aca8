// Stand-in for the Umeng push SDK: the agent's tag set, kept in memory. Callbacks run at once
// with success; getTags() lets a test read the current tags.
package com.umeng.message;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private final Set<String> tags = new LinkedHashSet<String>();

    TagManager() {
    }

    /** Adds the tags to the set. */
    public void add(TCallBack callBack, String... newTags) {
        if (newTags != null) {
            tags.addAll(Arrays.asList(newTags));
        }
        done(callBack);
    }

    /** Replaces the whole set with these tags. */
    public void update(TCallBack callBack, String... newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(Arrays.asList(newTags));
        }
        done(callBack);
    }

    /** Removes the given tags from the set. */
    public void delete(TCallBack callBack, String... oldTags) {
        if (oldTags != null) {
            tags.removeAll(Arrays.asList(oldTags));
        }
        done(callBack);
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
    }

    private static void done(TCallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(true, "ok");
        }
    }
}
