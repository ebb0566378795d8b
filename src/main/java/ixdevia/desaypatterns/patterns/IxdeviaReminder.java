package ixdevia.desaypatterns.patterns;

/**
 * 应用消息提醒开关 QQ 微信 邮件 Facebook Twitter WhatsApp Instagram Line Skype
 */
public class IxdeviaReminder {
    private boolean reminder_qq;
    private boolean reminder_wechat;
    private boolean reminder_email;
    private boolean reminder_facebook;
    private boolean reminder_twitter;
    private boolean reminder_whatsapp;
    private boolean reminder_instagram;
    private boolean reminder_line;
    private boolean reminder_skype;

    public IxdeviaReminder(boolean qq, boolean wechat, boolean email, boolean facebook, boolean twitter, boolean whatsapp, boolean instagram, boolean line, boolean skype) {
        this.reminder_qq = qq;
        this.reminder_wechat = wechat;
        this.reminder_email = email;
        this.reminder_facebook = facebook;
        this.reminder_twitter = twitter;
        this.reminder_whatsapp = whatsapp;
        this.reminder_instagram = instagram;
        this.reminder_line = line;
        this.reminder_skype = skype;
    }

    /**
     * Reads nine comma-separated flags in constructor order, each true when it contains "1", e.g.
     * "1,0,0,0,0,0,0,0,1" turns on QQ and Skype. A null or malformed string turns all off.
     */
    public static IxdeviaReminder getReminderFromString(String reminder) {
        boolean[] flags = new boolean[9];
        if (reminder != null) {
            String[] parts = reminder.split(",");
            if (parts.length == 9) {
                for (int i = 0; i < 9; i++) {
                    flags[i] = parts[i].contains("1");
                }
            }
        }
        return new IxdeviaReminder(flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6], flags[7], flags[8]);
    }

    /**
     * Writes the layout that getReminderFromString reads.
     */
    public static String getStringFromReminder(IxdeviaReminder reminder) {
        if (reminder == null) {
            return "0,0,0,0,0,0,0,0,0";
        }
        boolean[] flags = {reminder.getReminderQq(), reminder.getReminderWechat(), reminder.getReminderEmail(), reminder.getReminderFacebook(), reminder.getReminderTwitter(), reminder.getReminderWhatsapp(), reminder.getReminderInstagram(), reminder.getReminderLine(), reminder.getReminderSkype()};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            builder.append(i == 0 ? "" : ",").append(flags[i] ? "1" : "0");
        }
        return builder.toString();
    }

    public boolean getReminderQq() {
        return reminder_qq;
    }

    public boolean getReminderWechat() {
        return reminder_wechat;
    }

    public boolean getReminderEmail() {
        return reminder_email;
    }

    public boolean getReminderFacebook() {
        return reminder_facebook;
    }

    public boolean getReminderTwitter() {
        return reminder_twitter;
    }

    public boolean getReminderWhatsapp() {
        return reminder_whatsapp;
    }

    public boolean getReminderInstagram() {
        return reminder_instagram;
    }

    public boolean getReminderLine() {
        return reminder_line;
    }

    public boolean getReminderSkype() {
        return reminder_skype;
    }
}
