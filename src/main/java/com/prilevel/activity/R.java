package com.prilevel.activity;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

    public static final  class attr{
    }
    public static final class string{
    	public static final int wallpaper_desc=0x7f060003;
    	public static final int app_name=0x7f060001;
    	public static final int hello=0x7f060000;
    	public static final int wallpaper_cube1=0x7f060002;
    	
    	
        public static final int exit_game_message=0x7f06000d;
        public static final int exit_game_title=0x7f06000c;
        public static final int exit_the_application_message=0x7f060005;
        public static final int exit_the_application_no=0x7f060007;
        public static final int exit_the_application_title=0x7f060004;
        public static final int exit_the_application_yes=0x7f060006;
        public static final int start_new_game_message=0x7f060009;
        public static final int start_new_game_no=0x7f06000b;
        public static final int start_new_game_title=0x7f060008;
        public static final int start_new_game_yes=0x7f06000a;
    }    
    public static final class xml{
    	public static final int app_widget=0x7f040000;
    	public static final int cube1=0x7f040001;
    }
    public static final class id{
    	public static final int btn=0x7f070000;

    }


    public static final class drawable {
    	
    	public static final int back=0x7f020003;
    	
    	public static final int armysniper0=0x7f020001;
    	public static final int armysniper=0x7f020000;
    	public static final int armysniperlight=0x7f020002;
    	public static final int background=0x7f020004;
    	public static final int bodyshoot=0x7f020005;
    	public static final int bottomborder=0x7f020006;
    	public static final int bullet=0x7f020007;
    	public static final int bullethole1=0x7f020008;
    	public static final int bullethole2=0x7f020009;
    	public static final int bullethole3=0x7f02000a;
    	public static final int camera=0x7f02000b;
    	public static final int camera1=0x7f02000c;
    	public static final int easy=0x7f02000d;
    	public static final int easy1=0x7f02000e;
    	public static final int energy=0x7f02000f;
    	public static final int fire=0x7f020010;
    	public static final int firebutton=0x7f020011;
    	public static final int firebutton1=0x7f020012;
    	public static final int firebuttonready=0x7f020013;
    	public static final int footshoot=0x7f020014;
    	public static final int gameover=0x7f020015;
    	public static final int hard=0x7f020016;
    	public static final int hard1=0x7f020017;
    	public static final int headshoot=0x7f020018;
    	public static final int help1=0x7f020019;
    	public static final int help2=0x7f02001a;
    	public static final int holdbutton=0x7f02001b;
    	public static final int holdbuttonready=0x7f02001c;
    	public static final int icon=0x7f02001d;
    	
    	public static final int loading=0x7f02001e;
    	public static final int mainmenu=0x7f02001f;
    	public static final int medical=0x7f020020;
    	
    	public static final int menu_continue=0x7f020021;
    	public static final int menu_continue1=0x7f020022;
    	public static final int menu_endless=0x7f020023;
    	public static final int menu_endless1=0x7f020024;
    	public static final int menu_help=0x7f020025;
    	public static final int menu_help1=0x7f020026;
    	public static final int menu_story=0x7f020027;
    	public static final int menu_story1=0x7f020028;
    	public static final int mission=0x7f020029;
    	public static final int music_off=0x7f02002a;
    	public static final int music_off1=0x7f02002b;
    	public static final int music_on=0x7f02002c;
    	public static final int music_on1=0x7f02002d;
    	public static final int normal=0x7f02002e;
    	public static final int normal1=0x7f02002f;
    	
    	public static final int optionbackgroud=0x7f020030;
    	public static final int options=0x7f020031;
    	public static final int person=0x7f020032;
    	public static final int person4=0x7f020036;
    	public static final int person3=0x7f020035;
    	public static final int person2=0x7f020034;
    	public static final int person1=0x7f020033;
    	public static final int result=0x7f020037;
    	public static final int resultbackgrond=0x7f020038;
    	public static final int scene1=0x7f020039;
    	public static final int scene2=0x7f02003a;
    	public static final int scene3=0x7f02003b;
    	public static final int scene4=0x7f02003c;
    	public static final int scene5=0x7f02003d;
    	public static final int scene6=0x7f02003e;
    	public static final int scene7=0x7f02003f;
    	public static final int scene8=0x7f020040;
    	public static final int score=0x7f020041;
    	public static final int scorebar=0x7f020042;
    	public static final int scoreboard=0x7f020043;
    	
    	public static final int sound_off=0x7f020044;
    	public static final int sound_off1=0x7f020045;
    	public static final int sound_on=0x7f020046;
    	public static final int sound_on1=0x7f020047;
    	
    	
    	public static final int story1=0x7f020048;
    	public static final int story2=0x7f020049;
    	public static final int story3=0x7f02004a;
    	public static final int story4=0x7f02004b;
    	public static final int story5=0x7f02004c;
    	public static final int story6=0x7f02004d;
    	public static final int story7=0x7f02004e;
    	public static final int story8=0x7f02004f;
    	public static final int story9_1=0x7f020050;
    	public static final int story9_2=0x7f020051;
    	public static final int story9_3=0x7f020052;
    	
    	public static final int story_scene=0x7f020053;
    }

    public static final class raw {
    	/** For start menu */
    	public static final int key_letter=0x7f05000d;
    	public static final int menubackground=0x7f05000f;
    	public static final int mainbutton=0x7f05000e;
    	public static final int onoffchange=0x7f050011;
    	public static final int entrymain=0x7f050006;
    	public static final int exitmain=0x7f050008;
    	public static final int entryoption=0x7f050007;
    	
    	
    	/** For game background & Effect*/
    	public static final int gamebackground=0x7f05000a;
    	public static final int bossfire=0x7f050002;
    	public static final int bossdead=0x7f050001;
    	public static final int bosshurt=0x7f050003;
    	public static final int bosslaugh=0x7f050004;
    	
    	public static final int fire=0x7f050009;
    	public static final int missionclean=0x7f050010;
    	public static final int gameover=0x7f05000b;
    	
    	/** For story background */
    	public static final int storybackground1=0x7f05001d;
    	public static final int storybackground2=0x7f05001e;
    	
    	
    	/** For People */
    	public static final int hurt=0x7f05000c;
    	public static final int energy=0x7f050005;
    	public static final int alarm=0x7f050000;
    	
    	public static final int person1dead=0x7f050012;
    	public static final int person1fire=0x7f050013;
    	public static final int person2fire=0x7f050015;
    	public static final int person3fire=0x7f050017;
    	public static final int person5fire=0x7f05001a;
    	public static final int person6fire=0x7f05001c;
    	public static final int person2dead=0x7f050014;
    	public static final int person3dead=0x7f050016;
    	public static final int person4dead=0x7f050018;
    	public static final int person5dead=0x7f050019;
    	public static final int person6dead=0x7f05001b;

    }

    public static final class layout {
        public static final int main=0x7f030000;
        public static final int widget=0x7f030001;
    }
}
