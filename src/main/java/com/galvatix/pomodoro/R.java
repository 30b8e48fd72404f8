package com.galvatix.pomodoro;

public final class R {

    public static final class drawable {
        public static int background_gen = 2131165306;
        public static int circle_button = 2131165315;
        public static int ic_launcher_background = 2131165331;
        public static int ic_launcher_brain = 2131165332;
        public static int ic_launcher_cofee = 2131165333;
        public static int ic_launcher_foreground = 2131165334;
        public static int ic_nstep = 2131165342;
        public static int ic_pause = 2131165343;
        public static int ic_restart2 = 2131165344;
        public static int ic_settings = 2131165346;
        public static int ic_start = 2131165347;
        public static int input_background = 2131165349;

        private drawable() {
        }
    }

    private R() {
    }

    public static final class id {
        public static int btnBackConfig = 2131230818;
        public static int btnContinueTimer = 2131230819;
        public static int btnNStateTimer = 2131230820;
        public static int btnPauseTimer = 2131230821;
        public static int btnRestartTimer = 2131230822;
        public static int btnSaveConfig = 2131230823;
        public static int btnStartTimer = 2131230824;
        public static int btns = 2131230825;
        public static int containerTime = 2131230853;
        public static int iconCurrentStatus = 2131230945;
        public static int imgSettings = 2131230951;
        public static int inputPageFour = 2131230956;
        public static int inputPageOne = 2131230957;
        public static int inputPageThree = 2131230958;
        public static int inputPageTwo = 2131230959;
        public static int main = 2131230977;
        public static int settingFour = 2131231126;
        public static int settingOne = 2131231127;
        public static int settingThree = 2131231128;
        public static int settingTwo = 2131231129;
        public static int textPageFour = 2131231185;
        public static int textPageOne = 2131231186;
        public static int textPageThree = 2131231187;
        public static int textPageTwo = 2131231188;
        public static int timer = 2131231203;
        public static int titlePage = 2131231206;
        public static int titleStatus = 2131231207;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int focus_time = 2131755060;
        public static int long_break = 2131755064;
        public static int short_break = 2131755174;

        private string() {
        }
    }

    public static final class color {
        public static int bg_button = 2131034145;
        public static int bg_pomodoro = 2131034146;
        public static int black = 2131034147;
        public static int focus_pomodoro = 2131034206;
        public static int grey = 2131034209;
        public static int long_pomodoro = 2131034212;
        public static int purple_200 = 2131034877;
        public static int purple_500 = 2131034878;
        public static int purple_700 = 2131034879;
        public static int short_pomodoro = 2131034886;
        public static int teal_200 = 2131034893;
        public static int teal_700 = 2131034894;
        public static int transparent = 2131034897;
        public static int white = 2131034898;

        private color() {
        }
    }

    public static final class layout {
        public static int activity_pomodoro = 2131427356;
        public static int activity_settings_pomodoro = 2131427357;

        private layout() {
        }
    }

    public static final class style {
        public static int Theme_Pomodoro = 2131821172;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int ringtone = 2131689472;
        public static int sonido = 2131689473;

        private raw() {
        }
    }
}
