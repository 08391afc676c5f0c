import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox
{
    // Draws the text in white with the device's font, broken at spaces into lines
    // no wider than width; HCENTER and VCENTER in the anchor centre the lines on x and y.
    // Returns the y below the last line.
    public static int drawText(Graphics g, String text, int x, int y, int width, int anchor, int font)
    {
        Font f = Font.getDefaultFont();
        Vector lines = new Vector();
        String line = "";
        int start = 0;

        while(start <= text.length())
        {
            int end = text.indexOf(' ', start);
            if(end < 0)
            {
                end = text.length();
            }

            String word = text.substring(start, end);
            if(line.length() > 0 && f.stringWidth(line + " " + word) > width)
            {
                lines.addElement(line);
                line = word;
            }
            else if(line.length() > 0)
            {
                line = line + " " + word;
            }
            else
            {
                line = word;
            }

            start = end + 1;
        }
        lines.addElement(line);

        if((anchor & Graphics.VCENTER) != 0)
        {
            y -= lines.size() * f.getHeight() / 2;
        }

        g.setFont(f);
        g.setColor(0xFFFFFF);
        for(int i = 0; i < lines.size(); i++)
        {
            line = (String) lines.elementAt(i);
            int lineX = x;
            if((anchor & Graphics.HCENTER) != 0)
            {
                lineX -= f.stringWidth(line) / 2;
            }

            g.drawString(line, lineX, y, Graphics.LEFT | Graphics.TOP);
            y += f.getHeight();
        }

        return y;
    }
}
