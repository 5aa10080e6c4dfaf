/*
 * Request body for sharing a file by link and by email, with recipients, password and expiry
 * settings.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class ShareFileEmailParam {
    public String Token;
    public boolean DenyFileDownload;
    public int ShareLinkPolicy;
    public List<UserGroup> Groups;
    public List<Email> Users;
    public int PasswordPolicy;
    public String Password;
    public File File;

    public Owner Owner;
    public String LandingUrl;
    public String Message;
    public int ExpireInDays;

    public static class Email {
        public Email(String email) {
            Email = email;
        }
        public String Email;
    }

    public static class File {
        public String Filename = "d";

        public int Length;

    }

    /**
     * This nested Owner shadows the package's Owner type, so Owner inside this class means this
     * small email and id pair.
     */
    public static class Owner {
        public String Email;
        public int UserId;

    }
}
