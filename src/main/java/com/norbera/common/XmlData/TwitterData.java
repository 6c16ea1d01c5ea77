/*
 * Loads a Twitter feed as XML and renders its entries as an HTML table. The XML comes either from
 * a download through a UrlFileStore or from a stored twitter.xml. Each load ends by calling
 * TwitterDataUpdate or TwitterDataUpdateFailed on the TwitterDataHandler, after the parsed
 * TwitterXml has been refreshed. The per-item getters read the link, published, author and content
 * sub-elements of entry num under item 0. The HTML writers all append to the shared htmlStr field,
 * so WriteHtmlHeader, which clears it, comes first and the footers come last;
 * GetTwitterAsHtmlRotating pages through entries three at a time, keeping its position between
 * calls.
 */
package com.norbera.common.XmlData;

import com.norbera.common.App;
import com.norbera.common.Manifest.NorbeRaElement;
import com.norbera.common.Manifest.TwitterXml;
import com.norbera.common.UrlFileStore;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TwitterData extends XmlData implements UrlFileStore.UrlFileStoreHandler {
	private TwitterXml twitterXml = null;
    private static final String TAG = "TwitterData";
    private TwitterDataHandler handler = null;

    /**
     * Accumulates the page being built; every Write method appends here, and the HTML getters
     * return it.
     */
    private String htmlStr = "";
    
    /**
     * Set when a rotating pass reaches the end; callers clear it with ResetTwitterCycled so they
     * can detect the next full pass.
     */
    private boolean bTwitterCycled = true;
    /**
     * Starts far above any item count, so the first rotating call falls into its reset branch,
     * returns an empty string and marks the feed as cycled.
     */
    private int lastTwitterIndex = 100000000;
    private int maxTwitterIndex = 0;
    
    public TwitterData(TwitterDataHandler handler) {
        this.handler = handler;
    }

    
    /**
     * Creates the feed model lazily, so counting and parsing work before any download has
     * happened.
     */
    TwitterXml GetTwitterXml() { 
    	if(twitterXml == null) {
    		twitterXml = new TwitterXml(null, "twitter");
    	}
		return twitterXml;
	} 
    
    @Override
    public boolean Request(String url) {
		// The store is created on the first request; loadData reports back through UrlFileUpdate
		// or UrlFileUpdateFailed on this object.
		if (urlFileStore == null)
			urlFileStore = new UrlFileStore(this, true);
		return urlFileStore.loadData(url, this);
	}

    public boolean TwitterCycled() {
    	return bTwitterCycled;
    }

    public void ResetTwitterCycled() {
    	bTwitterCycled = false;
    }

    @Override
	public void UrlFileUpdate(String URL, String dir, String name) {
		GetTwitterXml();
		File file = new File(dir, name);
		File twitterFile = new File(dir, "twitter.xml");
		// Renaming the download to twitter.xml lets ReadTwitterData reparse the same file later
		// without a network request.
		file.renameTo(twitterFile);

		InputStream is = OpenFileInputStream("twitter.xml");
		twitterXml.parseXmlFile(is, true);
		handler.TwitterDataUpdate();
	}
    
    @Override
	public void UrlFileUpdateFailed(String URL, int reason) {
		handler.TwitterDataUpdateFailed();
	}
    
    /**
     * Returns false, after reporting failure to the handler, when no stored twitter.xml can be
     * opened.
     */
    public boolean ReadTwitterData() {
    	boolean ret = true;
		GetTwitterXml();
		InputStream is = OpenFileInputStream("twitter.xml");
		if(is != null) {
			LogUtil.d(TAG, "ReadAlertData - attempting to retrieve stored twitter.xml");
			twitterXml.parseXmlFile(is, true);
			handler.TwitterDataUpdate();
		} else {
			LogUtil.d(TAG, "ReadAlertData - no stored twitter.xml");
			handler.TwitterDataUpdateFailed();
			ret = false;
		}
		return ret;
	}
    
	public interface TwitterDataHandler {
        public void TwitterDataUpdate();
        public void TwitterDataUpdateFailed();
    }
	
	public void WriteHtmlHeader() {
		htmlStr = "";
		htmlStr += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		htmlStr += "<html xmlns=\"http://www.w3.org/1999/xhtml\">";
		htmlStr += "<head>";
		htmlStr += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		htmlStr += "<meta name = \"viewport\" content = \"width = device-width\">";
		htmlStr += "<title>Twitter Feed</title>\n";
		htmlStr += "<style type=\"text/css\">\n";
		htmlStr += "<!--\n";
		htmlStr += "body {\n";
		htmlStr += "    font-family:Verdana, Geneva, sans-serif;\n";
		htmlStr += "    font-size:medium;\n";
		htmlStr += "}\n";
		htmlStr += "img {\n";
		htmlStr += "    padding-right:5px;\n";
		htmlStr += "    padding-top:5px;\n";
		htmlStr += "}\n";
		htmlStr += ".text {\n";
		htmlStr += "    padding-left:5px;\n";
		htmlStr += "    padding-top:3px;\n";
		htmlStr += "    padding-bottom:5px;\n";
		htmlStr += "    word-wrap:break-word;\n";
		htmlStr += "    width:100%;\n";
		htmlStr += "}\n";
		htmlStr += ".time {\n";
		htmlStr += "    color:#999;\n";
		htmlStr += "    text-align:left;\n";
		htmlStr += "    font-size:12px;\n";
		htmlStr += "    padding-right:5px;\n";
		htmlStr += "    padding-bottom:3px;\n";
		htmlStr += "}\n";
		htmlStr += ".author {\n";
		htmlStr += "    font-weight:bold;\n";
		htmlStr += "    color:#666;\n";
		htmlStr += "    text-decoration:none;\n";
		htmlStr += "    font-style:italic;\n";
		htmlStr += "}\n";
		htmlStr += "a {\n";
		htmlStr += "    text-decoration:none;\n";
		htmlStr += "    color:#87cefa;\n";
		htmlStr += "}\n";
		htmlStr += "td {\n";
		htmlStr += "    vertical-align:top;\n";
		htmlStr += "    border-bottom:thin solid #CCC;\n";
		htmlStr += "}\n";
		htmlStr += "-->\n";
		htmlStr += "</style>\n";
		htmlStr += "</head>\n";
		htmlStr += "<body bgcolor=\"";
		// The body colours come from the app defines, so the page matches the rest of the UI.
		htmlStr += App.data().defines().EP_BACKGROUND_COLOR;
		htmlStr += "\" TEXT=\"";
		htmlStr += App.data().defines().EP_FOREGROUND_COLOR;
		htmlStr += "\">\n";
		htmlStr += "<div id='twitter'>";
	}
	
	public void WriteHtmlFooter() {
		htmlStr += "</div>";
		htmlStr += "</body>";
		htmlStr += "</html>";
	}
	
	public void WriteTableHeader() {
		htmlStr += "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n";
	}
	
	public void WriteTableEntry(String img, String time, String author, String link, String text) {
		htmlStr += "<tr>\n";
		htmlStr += "<td>\n";
		htmlStr += "<a href=\"";
		htmlStr += escapeHtml(link);
		htmlStr += "\">";
		htmlStr += "<img src=\"";
		htmlStr += escapeHtml(img);
		htmlStr += "\" width=\"48\" height=\"48\" border=\"0\"/>\n";
		htmlStr += "</a>\n";
		
		htmlStr += "<div class=\"time\"> \n";
		htmlStr += escapeHtml(time);
		htmlStr += "</div>\n";
		htmlStr += "</td>\n";
		htmlStr += "<td>";
		
		htmlStr += "<div class=\"text\">";
		htmlStr += "<a href=\"";
		htmlStr += escapeHtml(link);
		htmlStr += "\">";
		
		htmlStr += "<span class=\"author\">\n";
		htmlStr += escapeHtml(author);
		htmlStr += "</span>";
		htmlStr += "</a> \n";
		htmlStr += escapeHtml(text);
		htmlStr += "</div>\n";
		htmlStr += "</td>\n";
		htmlStr += "</tr>\n";
	}
	
	public void WriteTableFooter() {
		htmlStr += "</table>\n";
	}
	
	/**
	 * Null becomes an empty string, and the five HTML special characters become entities, so feed
	 * text and links cannot break the markup or the quoted attributes; for example a&b becomes
	 * a&amp;b.
	 */
	private static String escapeHtml(String s) {
		if(s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public int GetNumTwitterItems() {
		// Entries are counted as sub-items of item 0, the same level that every per-entry lookup
		// uses.
		return GetTwitterXml().getNumSubItems(0);
	}
	
    public String GetTwitterItemImg(int num) {
    	if(twitterXml == null || twitterXml.getNumSubItems(0) == 0)
        	return "";

    	ArrayList<NorbeRaElement> links = new ArrayList<NorbeRaElement>();
    	String str = "";
    	
    	// Collects the link elements of entry num; the second one carries the avatar image, and
    	// with fewer than two links the result stays empty.
    	twitterXml.GetSubElements("link", 0, num, links);
		if(links.size() > 1) {
			NorbeRaElement link = links.get(1);
			str = link.GetAttribute("href");
		}
    	
		return str;
    }
    
    public String GetTwitterItemText(int num) {
    	if(twitterXml == null || twitterXml.getNumSubItems(0) == 0)
        	return "";

    	NorbeRaElement content = twitterXml.GetSubElement("content", 0, num);
		String str = "";

		if(content != null) {
			// For "a>hi <b>x</b>", the first pass gives "a>hi  x " and the third pass then gives "
			// hi  x ". Both &nbsp; and &amp; become plain spaces.
			str = content.GetText();			
			str = str.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
			str = str.replaceAll("<(.*?)\\\n", " ");//Must be undeterminated, has to get rid of starting
			str = str.replaceFirst("(.*?)\\>", " ");  //Removes all above itself plus itself
			str = str.replaceAll("&nbsp;", " ");
			str = str.replaceAll("&amp;", " ");
		}
		
		return str;
    }
    
    public String GetTwitterItemAuthor(int num) {
    	if(twitterXml == null || twitterXml.getNumSubItems(0) == 0)
        	return "";

    	NorbeRaElement authorElem = twitterXml.GetSubElement("author", 0, num);
		NorbeRaElement nameElem = null;
		String str = "";

		if(authorElem != null) {
			nameElem = authorElem.GetSubElement("name");
			str = nameElem.GetText();
		}
		
		return str;
    }
    
    public String GetTwitterItemTime(int num) {
    	if(twitterXml == null || twitterXml.getNumSubItems(0) == 0)
        	return "";

    	NorbeRaElement updatedElem = twitterXml.GetSubElement("published", 0, num);
		String str = "";

		if(updatedElem != null) {
			str = updatedElem.GetText();			
			
			// Published times are UTC with a literal Z, so the parser is pinned to GMT to read
			// them correctly.
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT"));
			
			long tom = EPTime.GetTimeMs(EPTime.LOC_UTC);
			Calendar tm1 = Calendar.getInstance();
			tm1.setTimeInMillis(tom);
			Date currDate = new Date();
			currDate.getDate();
			
			Date userTime = new Date();
			try {
				userTime = simpleDateFormat1.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparsable timestamp yields an empty string instead of an age.
				return "";
			}
			
			//get seconds
			long res = (currDate.getTime() - userTime.getTime()) / 1000l;

			//minutes under an hour, hours under a day, days after that
			if(res < 60 * 60l) 
			{
				res /= 60l;
				str = res +"m ago";
			} 
			else if(res < 24 * 3600l) 
			{
				// A post published 7200 seconds ago is not under 3600 but is under 86400, so it
				// gives "2h ago"; one 90 seconds old gives "1m ago", because integer division
				// truncates.
				res /= 3600l;
				str = res +"h ago";
			} 
			else 
			{
				res /= (24 * 3600l);
				str = res +"d ago";
			}
		}
		
		return str;
    }
    
    public String GetTwitterItemsAsHtml() {
    	// Renders every entry with the full page header and footer.
    	return GetTwitterItemsAsHtml(true, 0, twitterXml == null ? 0 : twitterXml.getNumSubItems(0));
    }
    
    public String GetTwitterNoItemsFoundAsHtml() {
		htmlStr = "";
		WriteHtmlHeader();
		htmlStr += "\n<html><body><p>";
		// Appends a localized message after the standard header, in place of a table.
		htmlStr += EPLocal.getString(80);
		htmlStr += "</p></body></html>";
		return htmlStr;
	}
    
	/**
	 * count is used as an exclusive end index, not a length, so entries itemStart through count-1
	 * are written. Returns null when the feed is empty, itemStart is past the last entry, or count
	 * exceeds the entry count. With header_footer false only the table is produced, as the
	 * rotating view needs.
	 */
	public String GetTwitterItemsAsHtml(boolean header_footer, int itemStart, int count) {
		if(twitterXml == null) { 
			LogUtil.i(TAG, "TwitterXml is null");
			if(header_footer)
				WriteHtmlHeader();
			WriteTableHeader();
			WriteTableFooter();
			if(header_footer)
				WriteHtmlFooter();
			return htmlStr;
		}

		// Cleared here because the header, which would otherwise reset it, may be skipped.
		htmlStr = "";

		int twitterCount = twitterXml.getNumSubItems(0);
		if(twitterCount <= 0 || itemStart >= twitterCount || count > twitterCount) {
			return null;
		}

		if(header_footer)
			WriteHtmlHeader();
		WriteTableHeader();

		for(int i=itemStart; i<count; i++) {
			String img = "", time = "", author = "", uri = "", cont = "";
			boolean bFoundEverything = true;
			
			ArrayList<NorbeRaElement> links = new ArrayList<NorbeRaElement>();
	    	
	    	twitterXml.GetSubElements("link", 0, i, links);
			if(links.size() > 1) {
				NorbeRaElement linkElem = links.get(1);
				if(linkElem != null) {
					img = linkElem.GetAttribute("href");			
				}
				else bFoundEverything = false;
			}
			else bFoundEverything = false;

			NorbeRaElement updatedElem = twitterXml.GetSubElement("published", 0, i);
			if(updatedElem != null) {
				time = updatedElem.GetText();			
				// The raw published text is turned into a relative age by EPUtility.
				time = EPUtility.GetTimeSinceGMTTime(time);
			}
			else bFoundEverything = false;

			NorbeRaElement authorElem = twitterXml.GetSubElement("author", 0, i);
			NorbeRaElement nameElem = null, uriElem = null;
			if(authorElem != null) {
				nameElem = authorElem.GetSubElement("name");
				if(nameElem != null) {
					author = nameElem.GetText();			
				}
				else bFoundEverything = false;
			}
			else bFoundEverything = false;

			// The author element also supplies the uri used as the link for both the image and the
			// name.
			NorbeRaElement authorElem2 = twitterXml.GetSubElement("author", 0, i);
			if(authorElem2 != null) {
				uriElem = authorElem2.GetSubElement("uri");
				if(uriElem != null) {
					uri = uriElem.GetText();			
				}
				else bFoundEverything = false;
			}
			else bFoundEverything = false;

			NorbeRaElement contentElem = twitterXml.GetSubElement("content", 0, i);
			if(contentElem != null) {
				cont = contentElem.GetText();			
				// Feed content is unescaped here, and WriteTableEntry escapes it again when
				// writing.
				cont = EPUtility.unescapeHTML(cont, 0);
			}
			else bFoundEverything = false;

			// entries missing any part are skipped
			if(bFoundEverything) {
				// uri is passed as the link argument, so both anchors in the row point to the
				// author.
				WriteTableEntry(img, time, author, uri, cont);
			}
		}
		
		WriteTableFooter();
		if(header_footer)
			WriteHtmlFooter();
		
		return htmlStr;
	}

	public String GetTwitterAsHtmlRotating() {
		String str = "";
		maxTwitterIndex = GetNumTwitterItems();
		// With 7 items and an index of 0, the calls write entries 0-2, then 3-5, then 6. The last
		// of these resets the index and sets the cycled flag.
		if(lastTwitterIndex < maxTwitterIndex - 3) {
			str = GetTwitterItemsAsHtml(false, lastTwitterIndex, lastTwitterIndex + 3);
			lastTwitterIndex += 3;
		}
		else if(lastTwitterIndex < maxTwitterIndex) {
			str = GetTwitterItemsAsHtml(false, lastTwitterIndex, maxTwitterIndex);
			lastTwitterIndex = 0;
			bTwitterCycled = true;
		}
		else {
			// Reached when the index is at or past the end, including the first call; nothing is
			// rendered on this call.
			lastTwitterIndex = 0;
			bTwitterCycled = true;
		}
		return str;
	}
}
