/*
 * Looks up classpath resources relative to the runtime class of an owner object.
 */
package roc.icon;

import java.net.URL;

import javax.swing.ImageIcon;

public final class Icon
{
    public static ImageIcon createImageIcon(Object owner, String path, String description)
    {
        // A relative path resolves against the package of the owner's actual class, not this
        // class.
        URL imgURL = owner.getClass().getResource(path);

        if(imgURL != null)
        {
            return new ImageIcon(imgURL, description);
        }

        // A missing resource prints a message and returns null, so callers must check the result.
        System.err.println("Couldn't find file: " + path); return null;
    }

    public static URL getImageURL(Object owner, String path)
    {
        return owner.getClass().getResource(path);
    }
}
