package unnamed;

import android.content.Context;

public class HexColor
{
    // An "#AARRGGBB" string loses its "#" and alpha byte; anything else is returned unchanged.
    private static String stripAlpha(String colorString)
    {
        // "#FF336699" gives "336699" without the "#", while "#336699" keeps its "#".
        return colorString.length() != 9 || !colorString.startsWith("#") ? colorString : colorString.substring(3);
    }

	public static String getColorHex(Context context, int colorResId)
	{
        return stripAlpha(context.getResources().getString(colorResId));
	}

}
