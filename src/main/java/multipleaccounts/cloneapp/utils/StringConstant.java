package multipleaccounts.cloneapp.utils;

import java.util.Arrays;
import java.util.List;

import multipleaccounts.cloneapp.R;

/**
 * Fixed lists the app is built with.
 */
public class StringConstant {

    /**
     * Messenger and social apps, recommended first for a second account.
     */
    public static final List<String> IM_APP_PKGS = Arrays.asList(
            "com.whatsapp",
            "com.facebook.orca",
            "com.facebook.katana",
            "com.facebook.lite",
            "com.facebook.mlite",
            "com.instagram.android",
            "org.telegram.messenger",
            "com.viber.voip",
            "jp.naver.line.android",
            "com.skype.raider",
            "com.imo.android.imoim",
            "com.snapchat.android",
            "com.twitter.android",
            "com.tencent.mm",
            "com.kakao.talk");

    /**
     * Questions offered for resetting a forgotten lock pattern; the index is what is stored.
     */
    public static final int[] SECRETQUESTIONIDS = {
            R.string.secret_question_pet,
            R.string.secret_question_city,
            R.string.secret_question_teacher,
            R.string.secret_question_friend,
            R.string.secret_question_street};

    // Web apps on the third tab: name, address and icon at the same index.
    public static final String[] freeAppNames = {
            "Facebook", "Twitter", "Instagram", "YouTube", "Google", "LinkedIn", "WhatsApp Web", "We Heart It"};

    public static final String[] freeAppLinks = {
            "https://m.facebook.com",
            "https://mobile.twitter.com",
            "https://www.instagram.com",
            "https://m.youtube.com",
            "https://www.google.com",
            "https://www.linkedin.com",
            "https://web.whatsapp.com",
            "https://weheartit.com/"};

    public static final int[] freeAppIcons = {
            R.drawable.ic_web_facebook,
            R.drawable.ic_web_twitter,
            R.drawable.ic_web_instagram,
            R.drawable.ic_web_youtube,
            R.drawable.ic_web_google,
            R.drawable.ic_web_linkedin,
            R.drawable.ic_web_whatsapp,
            R.drawable.ic_web_weheartit};
}
