// Stand-in for the ad library's image downloader: the game only holds a null one.
package com.nvnewvinny.adstatistics;

public class ImageDownloader
{
}
