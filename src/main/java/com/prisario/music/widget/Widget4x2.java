/*
 * Widget provider whose state is looked up under the key "3*2".
 */
package com.prisario.music.widget;

public class Widget4x2 extends BaseAppWidget {
    @Override
    public final String getSizeName() {
        return "3*2";
    }
}
