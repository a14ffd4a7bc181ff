// Stand-in for android.support.v4.content.FileProvider (support library AAR): the same provider as androidx's.
package android.support.v4.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
