package obrolix;

import com.jdotsoft.jarloader.JarClassLoader;

public class LauncherGUI {
    /**
     * Main method (entry point)
     * @param args - application arguments
     */
    public static void main(String[] args) {
        // Start Roc's main through JarClassLoader; any failure, even an Error, is only printed and
        // the launcher returns.
        JarClassLoader jcl = new JarClassLoader(); // create class loader for this specific JAR    
        try {
            jcl.invokeMain("obrolix.Roc", args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
