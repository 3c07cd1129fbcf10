/*
 * Holds one reported issue. Its position is kept as double latitude and longitude, alongside text
 * fields for place, reporter and content. The view, comment, supporter and dislike counts are kept
 * as strings. Fields are public and are set directly or through the few setters; the getters just
 * return them, and no value is checked or converted.
 */
package com.renneria.blurover.renneria;

public class Issues {
    public double latitude;
    public double longitude;
    public String city;
    public String locality;
    public String reportTo;
    public String useremail;
    public String usermobile;
    public String issueTitle;
    public String issueDesc;
    public String issueId;
    public String userName;
    public String noofcomments;
    public String noofviewers;
    public String noofsupporters;
    public String noofdislikes;
    public String imgURL;
    public String status;


    /**
     * Sets both coordinates together; nothing checks their range.
     */
    public void setDetails(double lat, double longt)
    {
        latitude = lat;
        longitude = longt;
    }

    public void setNoofviewers(String viewscount)
    {
        noofviewers=viewscount;
    }
    public void setNoofsupporters(String count)
    {
        noofsupporters=count;
    }
    public void setNoofdislikes(String count)
    {
        noofdislikes=count;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getTitle() {
        return issueTitle;
    }

    public String getCity() {
        return city;
    }

    public String getUseremail() {
        return useremail;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public String getDesc() {
        return issueDesc;
    }

    public String getUserName() {return userName;}

    public String getReportTo() {
        return reportTo;
    }

    public String getNoofcomments() {
        return noofcomments;
    }

    public String getNoofviewers() {
        return noofviewers;
    }

    public String getNoofsupporters() {
        return noofsupporters;
    }

    public String getNoofdislikes() {return noofdislikes;}

    public String getImageURL() {
        return imgURL;
    }

    public String getLocality() {
        return locality;
    }

    public String getStatus() {
        return status;
    }
}
