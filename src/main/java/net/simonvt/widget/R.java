package net.simonvt.widget;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int numberPickerStyle = 0x7f01000f;
        public static final int numberPickerUpButtonStyle = 0x7f010010;
        public static final int numberPickerDownButtonStyle = 0x7f010011;
        public static final int numberPickerInputTextStyle = 0x7f010012;
        public static final int solidColor = 0x7f010013;
        public static final int flingable = 0x7f010014;
        public static final int selectionDivider = 0x7f010015;
        public static final int selectionDividerHeight = 0x7f010016;
    }
    public static final class drawable {
        public static final int np_numberpicker_down_btn_holo_dark = 0x7f020130;
        public static final int np_numberpicker_down_btn_holo_light = 0x7f020131;
        public static final int np_numberpicker_down_disabled_focused_holo_dark = 0x7f020132;
        public static final int np_numberpicker_down_disabled_focused_holo_light = 0x7f020133;
        public static final int np_numberpicker_down_disabled_holo_dark = 0x7f020134;
        public static final int np_numberpicker_down_disabled_holo_light = 0x7f020135;
        public static final int np_numberpicker_down_focused_holo_dark = 0x7f020136;
        public static final int np_numberpicker_down_focused_holo_light = 0x7f020137;
        public static final int np_numberpicker_down_longpressed_holo_dark = 0x7f020138;
        public static final int np_numberpicker_down_longpressed_holo_light = 0x7f020139;
        public static final int np_numberpicker_down_normal_holo_dark = 0x7f02013a;
        public static final int np_numberpicker_down_normal_holo_light = 0x7f02013b;
        public static final int np_numberpicker_down_pressed_holo_dark = 0x7f02013c;
        public static final int np_numberpicker_down_pressed_holo_light = 0x7f02013d;
        public static final int np_numberpicker_selection_divider = 0x7f02013e;
        public static final int np_numberpicker_up_btn_holo_dark = 0x7f02013f;
        public static final int np_numberpicker_up_btn_holo_light = 0x7f020140;
        public static final int np_numberpicker_up_disabled_focused_holo_dark = 0x7f020141;
        public static final int np_numberpicker_up_disabled_focused_holo_light = 0x7f020142;
        public static final int np_numberpicker_up_disabled_holo_dark = 0x7f020143;
        public static final int np_numberpicker_up_disabled_holo_light = 0x7f020144;
        public static final int np_numberpicker_up_focused_holo_dark = 0x7f020145;
        public static final int np_numberpicker_up_focused_holo_light = 0x7f020146;
        public static final int np_numberpicker_up_longpressed_holo_dark = 0x7f020147;
        public static final int np_numberpicker_up_longpressed_holo_light = 0x7f020148;
        public static final int np_numberpicker_up_normal_holo_dark = 0x7f020149;
        public static final int np_numberpicker_up_normal_holo_light = 0x7f02014a;
        public static final int np_numberpicker_up_pressed_holo_dark = 0x7f02014b;
        public static final int np_numberpicker_up_pressed_holo_light = 0x7f02014c;
    }
    public static final class id {
        public static final int np_increment = 0x7f0b00af;
        public static final int np_numberpicker_input = 0x7f0b00b0;
        public static final int np_decrement = 0x7f0b00b1;
    }
    public static final class integer {
        public static final int np_config_longAnimTime = 0x7f0a0000;
    }
    public static final class layout {
        public static final int number_picker = 0x7f03002d;
    }
    public static final class string {
        public static final int np_number_picker_increment_scroll_mode = 0x7f080002;
        public static final int np_number_picker_increment_scroll_action = 0x7f080003;
        public static final int np_number_picker_increment_button = 0x7f080004;
        public static final int np_number_picker_decrement_button = 0x7f080005;
    }
    public static final class style {
        public static final int NPWidget_NumberPicker = 0x7f090006;
        public static final int NPWidget_Holo_ImageButton_NumberPickerDownButton = 0x7f090010;
        public static final int NPWidget_Holo_EditText_NumberPickerInputText = 0x7f09000c;
        public static final int NPWidget_Holo_Light_NumberPicker = 0x7f090008;
        public static final int NPWidget_Holo_ImageButton = 0x7f090011;
        public static final int NPSampleTheme = 0x7f090003;
        public static final int NPWidget_Holo_ImageButton_NumberPickerUpButton = 0x7f09000f;
        public static final int NPSampleTheme_Light = 0x7f090004;
        public static final int NPWidget_Holo_Light_EditText_NumberPickerInputText = 0x7f090009;
        public static final int NPWidget_Holo_Light_ImageButton_NumberPickerUpButton = 0x7f09000a;
        public static final int NPWidget_Holo_Light_ImageButton_NumberPickerDownButton = 0x7f09000b;
        public static final int NPWidget_ImageButton = 0x7f090012;
        public static final int NPWidget_Holo_EditText = 0x7f09000d;
        public static final int NPWidget_EditText = 0x7f09000e;
        public static final int NPWidget_Holo_NumberPicker = 0x7f090007;
        public static final int NPWidget = 0x7f090005;
    }
    public static final class styleable {
        public static final int[] NumberPicker = { 0x010100c4, 0x010100e0, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
        public static final int NumberPicker_flingable = 7;
        public static final int NumberPicker_android_orientation = 0;
        public static final int NumberPicker_android_maxWidth = 2;
        public static final int NumberPicker_android_minWidth = 4;
        public static final int NumberPicker_android_maxHeight = 3;
        public static final int NumberPicker_selectionDivider = 8;
        public static final int NumberPicker_android_minHeight = 5;
        public static final int NumberPicker_solidColor = 6;
        public static final int NumberPicker_selectionDividerHeight = 9;
        public static final int NumberPicker_android_fadingEdgeLength = 1;
    }
}
