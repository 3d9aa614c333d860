package com.calnerix;

public final class R {
    private R() {}
  
    public static final class color {
        private color() {}
  
        public static int accent = 0x7f060019;
        public static int black = 0x7f060022;
        public static int control_background = 0x7f060031;
        public static int primary = 0x7f0602f8;
        public static int primary_dark = 0x7f0602f9;
        public static int seekbar_background = 0x7f060308;
        public static int seekbar_progress = 0x7f060309;
        public static int semi_transparent_black = 0x7f06030a;
        public static int white = 0x7f060313;
    }
  
    public static final class mipmap {
        private mipmap() {}
  
        public static int ic_launcher = 0x7f0f0000;
    }
  
    public static final class layout {
        private layout() {}
  
        public static int activity_main = 0x7f0d001c;
        public static int activity_player = 0x7f0d001d;
        public static int dialog_about = 0x7f0d002e;
        public static int item_playlist = 0x7f0d003b;
    }
  
    public static final class id {
        private id() {}
  
        public static int aboutBtn = 0x7f0a000e;
        public static int backBtn = 0x7f0a0059;
        public static int bottomBar = 0x7f0a0061;
        public static int centerPlayPauseIndicator = 0x7f0a006f;
        public static int currentTimeText = 0x7f0a008c;
        public static int gestureFeedbackLayout = 0x7f0a0103;
        public static int gestureIcon = 0x7f0a0104;
        public static int gestureProgressBar = 0x7f0a0105;
        public static int gestureTypeText = 0x7f0a0106;
        public static int gestureValueText = 0x7f0a0107;
        public static int iconText = 0x7f0a0118;
        public static int logoImage = 0x7f0a0133;
        public static int nameText = 0x7f0a0172;
        public static int nextBtn = 0x7f0a017d;
        public static int permissionText = 0x7f0a01a6;
        public static int playPauseBtn = 0x7f0a01a8;
        public static int playerView = 0x7f0a01a9;
        public static int playlistBtn = 0x7f0a01aa;
        public static int playlistDrawer = 0x7f0a01ab;
        public static int playlistRecyclerView = 0x7f0a01ac;
        public static int previousBtn = 0x7f0a01b1;
        public static int rootLayout = 0x7f0a01bd;
        public static int seekBar = 0x7f0a01d4;
        public static int selectFileCard = 0x7f0a01d5;
        public static int selectFolderCard = 0x7f0a01d6;
        public static int subtitleText = 0x7f0a0201;
        public static int titleText = 0x7f0a0226;
        public static int topBar = 0x7f0a022a;
        public static int totalTimeText = 0x7f0a022c;
    }
  
    public static final class drawable {
        private drawable() {}
  
        public static int bg_main = 0x7f080079;
        public static int ic_app_logo = 0x7f0800d6;
        public static int ic_close = 0x7f0800e0;
        public static int ic_file = 0x7f0800e1;
        public static int ic_folder = 0x7f0800e2;
        public static int ic_info = 0x7f0800e3;
        public static int ic_launcher_foreground = 0x7f0800e5;
        public static int ic_next = 0x7f0800ed;
        public static int ic_pause = 0x7f0800ee;
        public static int ic_play = 0x7f0800ef;
        public static int ic_previous = 0x7f0800f0;
    }
  
    public static final class style {
        private style() {}
  
        public static int Theme_CalneRix = 0x7f120296;
        public static int Theme_CalneRix_Dialog = 0x7f120297;
        public static int Theme_CalneRix_Player = 0x7f120298;
    }
  
    public static final class string {
        private string() {}
  
        public static int app_name = 0x7f11001c;
        public static int brightness = 0x7f110025;
        public static int next = 0x7f1100d9;
        public static int no_media_files = 0x7f1100da;
        public static int now_playing = 0x7f1100db;
        public static int pause = 0x7f1100e1;
        public static int permission_required = 0x7f1100e2;
        public static int play = 0x7f1100e3;
        public static int playlist = 0x7f1100e4;
        public static int previous = 0x7f1100e5;
        public static int select_file = 0x7f1100ea;
        public static int select_folder = 0x7f1100eb;
        public static int storage_permission_rationale = 0x7f1100ef;
        public static int volume = 0x7f1100f0;
    }
  
}
