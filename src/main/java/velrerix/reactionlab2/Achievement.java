package velrerix.reactionlab2;

/**
 * A reaction to discover. Most are a rule: two elements that meet and the two elements they
 * become; the constructor files the rule so the engine can find it by the pair. A few special
 * achievements (completion, the placeholder, space-time, 75 %, the switch) have no rule.
 */
public class Achievement {
    /** The rules filed under the smaller id of their pair; each chains on through nextRule. */
    private static final Achievement[] rulesById = new Achievement[501];

    /** 0 = not found yet, 1 starts the banner, 160 = banner done. */
    int progress;
    final String name;
    final String description;
    /** Shown once found; "" shows the description instead. */
    final String completedDescription;
    /** The ids that meet, and what each becomes (first becomes product1); -1 when there is no rule. */
    final int first;
    final int second;
    final int product1;
    final int product2;
    private Achievement nextRule;

    Achievement(String name, String description, String completedDescription) {
        this(name, description, completedDescription, -1, -1, -1, -1);
    }

    Achievement(String name, String description, String completedDescription, int first, int second,
            int product1, int product2) {
        this.name = name;
        this.description = description;
        this.completedDescription = completedDescription;
        this.first = first;
        this.second = second;
        this.product1 = product1;
        this.product2 = product2;
        if (first >= 0) {
            int key = Math.min(first, second);
            nextRule = rulesById[key];
            rulesById[key] = this;
        }
    }

    /** The rule for two ids that meet, in either order, or null. */
    static Achievement find(int a, int b) {
        int key = Math.min(a, b);
        int other = Math.max(a, b);
        for (Achievement rule = rulesById[key]; rule != null; rule = rule.nextRule) {
            if (Math.max(rule.first, rule.second) == other) {
                return rule;
            }
        }
        return null;
    }
}
