/*
 * Plain holder for one photo's fields, with a getter and setter for each. The empty constructor
 * leaves the strings null and the numbers 0 for code that fills the object through setters.
 * getImagePath builds the address from farm, server, id and secret through CommonData.photoUrl, so
 * those four must be set before it is called.
 */
package momo.momochallenge.wallpapers.Model;

import momo.momochallenge.wallpapers.Common.CommonData;

/**
 * A Flickr photo, as listed in a photoset and kept in the Favorite table.
 */
public class Favorite
{
    private String id;
    private String secret;
    private String server;
    /**
     * Kept as a long but written into the URL as text. For example, farm 5, server 1234, id 42 and
     * secret ab give a path ending in 1234/42_ab.jpg, with 5 put in place of {farm} in the host.
     */
    private long farm;
    private String title;
    /**
     * isprimary is held as text while ispublic, isfriend and isfamily are numbers.
     */
    private String isprimary;
    private long ispublic;
    private long isfriend;
    private long isfamily;
    private String ownername;

    public Favorite()
    {
    }

    public Favorite(String id, String secret, String server, long farm, String title, String isprimary,
                    long ispublic, long isfriend, long isfamily, String ownername)
    {
        this.id = id;
        this.secret = secret;
        this.server = server;
        this.farm = farm;
        this.title = title;
        this.isprimary = isprimary;
        this.ispublic = ispublic;
        this.isfriend = isfriend;
        this.isfamily = isfamily;
        this.ownername = ownername;
    }

    /**
     * The photo's static URL; it ends in id_secret.jpg, the name that downloads are saved under.
     */
    public String getImagePath()
    {
        // A null server, id or secret becomes the text null in the URL rather than throwing.
        return CommonData.photoUrl(String.valueOf(farm), server, id, secret);
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSecret()
    {
        return secret;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }

    public String getServer()
    {
        return server;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public long getFarm()
    {
        return farm;
    }

    public void setFarm(long farm)
    {
        this.farm = farm;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getIsprimary()
    {
        return isprimary;
    }

    public void setIsprimary(String isprimary)
    {
        this.isprimary = isprimary;
    }

    public long getIspublic()
    {
        return ispublic;
    }

    public void setIspublic(long ispublic)
    {
        this.ispublic = ispublic;
    }

    public long getIsfriend()
    {
        return isfriend;
    }

    public void setIsfriend(long isfriend)
    {
        this.isfriend = isfriend;
    }

    public long getIsfamily()
    {
        return isfamily;
    }

    public void setIsfamily(long isfamily)
    {
        this.isfamily = isfamily;
    }

    public String getOwnername()
    {
        return ownername;
    }

    public void setOwnername(String ownername)
    {
        this.ownername = ownername;
    }
}
