// Stand-in of Minecraft 1.21.4: DisconnectedScreen, its title and reason and a button back to its parent.
package net.minecraft;

import java.util.List;

public class class_419 extends class_437 {
    private final class_437 field_2456;
    private final class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.field_2456 = parent;
        this.reason = reason;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to server list"), button -> field_22787.method_1507(field_2456)).method_46431());
    }

    @Override
    protected List<String> lines() {
        List<String> lines = super.lines();
        lines.add(reason.toString());
        return lines;
    }
}
