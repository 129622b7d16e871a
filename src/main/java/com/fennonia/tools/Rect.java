/*
 * Paints an etched border over the full canvas, each edge a dark line with a brighter line beside
 * it, both derived from the graphics colour. With a title, the text is drawn in black near the top
 * left and the top edge is lowered to half the text height and broken around it. paint also
 * records the title's bounds, which containsInTitle tests points against.
 */
package com.fennonia.tools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Canvas that draws an etched border with an optional title.<br>
 */

public class Rect extends Canvas
{
    int title_x;
    int title_y;
    int title_w;
    int title_h;
    Rectangle  titleRect;
    private String str;

    public Rect()
    {
    }

    public Rect(String str)
    {
        this.str=str;
    }

    public boolean containsInTitle(int x, int y)
    {
        // False before the first paint and for an untitled canvas.
        if(titleRect==null || str==null)
            return false;

        return titleRect.contains(x,y);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        Color color=g.getColor();
        Color bright=color.brighter();
        Color dark=color.darker();
        int w=getSize().width;
        int h=getSize().height;
        int x=10;
        int y=0;
        title_x=x;
        title_y=y;

        if(str!=null)
        {
            Font font=g.getFont();
            int w0=g.getFontMetrics(font).stringWidth(str);
            int h0=g.getFontMetrics(font).getHeight();
            title_w=w0;
            title_h=h0;
            // The top line runs through the text's vertical middle, with a 2 pixel gap on each
            // side of the text.
            y=h0/2;

            g.setColor(Color.black);
            g.drawString(str,x,h0);

            g.setColor(dark);
            g.drawLine(0,y,x-2,y);
            g.drawLine(x+w0+2,y,w-2,y);
            g.drawLine(0,y,0,h-2);
            g.drawLine(0,h-2,w-2,h-2);
            g.drawLine(w-2,y,w-2,h-2);

            g.setColor(bright);
            g.drawLine(1,y+1,x-2,y+1);
            g.drawLine(x+w0+2,y+1,w-3,y+1);
            g.drawLine(1,y+2,1,h-3);
            g.drawLine(0,h-1,w-1,h-1);
            g.drawLine(w-1,y,w-1,h-1);
        }
        else
        {
            g.setColor(dark);
            g.drawLine(0,y,w-2,y);
            g.drawLine(0,y,0,h-2);
            g.drawLine(0,h-2,w-2,h-2);
            g.drawLine(w-2,y,w-2,h-2);

            g.setColor(bright);
            g.drawLine(1,y+1,w-3,y+1);
            g.drawLine(1,y+2,1,h-3);
            g.drawLine(0,h-1,w-1,h-1);
            g.drawLine(w-1,y,w-1,h-1);
        }
        g.setColor(color);
        // Created only on the first paint, so a later font change keeps the old bounds; the box
        // spans from the top edge, one text line high.
        if(titleRect==null)
            titleRect=new  Rectangle(title_x,title_y,title_w,title_h);
    }
}
