/*
 * Shows a downloaded library item in an embedded PDF reader, and decrypts the file in memory when
 * it does not begin with the PDF header. OpenPDFViewer looks up the item, initializes the reader
 * library and passes a document opened by OpenPDFDoc to the PDFReader view. If opening fails, the
 * view, the document and the library temp state are released and the download starts again.
 * onDestroy does the same teardown. The pdfDoc, pdfViewer and bInitialized fields carry this state
 * between the methods.
 */
package com.norbera.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.LogUtil;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.view.PDFVPage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

public class IntPdfActivity  extends PdfActivity implements PDFReader.PDFReaderListener {
	private Document pdfDoc = null;
	private PDFReader pdfViewer = null;
	private boolean bInitialized = false;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		// Set before delegating so that OpenPDFDoc takes the header check and decryption path for
		// this activity.
		bEncrypt = true;
		super.BeforeActivityCreated(savedInstanceState);
		return true;
	}

	public void DownloadLibraryUpdate(Context context, String sURL) {
		// Only updates for the URL this activity shows trigger an open; updates for other items
		// are ignored.
		if(url.equals(sURL)) {
			OpenPDFViewer(sURL);
		}
	}

	public void OpenPDFViewer(String sURL) {
		DownloadLibraryItem item = downloadLibrary.GetItem(sURL);
		// Items that are not yet local are skipped without notice, and nothing opens until a later
		// update arrives for this URL.
		if(item != null && item.Local()) {
			LogUtil.i("PdfActivity", "Launching PDF Viewer: " + sURL);
			Uri uri = Uri.parse(new File(item.GetFilePath()).getAbsolutePath());
			try {
				Global.Init(this);
				bInitialized = true;
				// The reader view is reused across repeated opens, and OpenPDFDoc closes the
				// previous document through it.
				if(pdfViewer == null)
					pdfViewer = new PDFReader(this, null);
				LogUtil.i("IntPdfActivity", "Launching internal pdf viewer: " + uri);
				if(OpenPDFDoc(uri.toString())) {
					pdfViewer.PDFOpen(pdfDoc, true, this);
					setContentView(pdfViewer);
				}
			} catch(UnsatisfiedLinkError ule) {
				LogUtil.e("IntPdfActivity", "Failed to load linked library " + ule.getLocalizedMessage());
				Toast.makeText(this, EPLocal.getString(204), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean OpenPDFDoc(String uri) {
		if (pdfDoc != null) {
			pdfViewer.PDFClose();
			pdfDoc.Close();
			pdfDoc = null;
		}
		pdfDoc = new Document(); //create document.
		int ret;
		uri = uri.replace("file://", "");
		byte[] buffer = null;
		// Defaults to true so that, when bEncrypt is false, the file is opened directly by path.
		boolean bUseFile = true;
		if(bEncrypt) {
			try {
				RandomAccessFile randomFile = new RandomAccessFile(uri, "r");
				// Only the first five bytes are needed to compare against the five-byte "%PDF-"
				// header.
				byte [] bytes = new byte[5];
				randomFile.read(bytes);
				randomFile.close();

				// A plain PDF starts with "%PDF-"; anything else is treated as encrypted
				bUseFile = true;
				byte [] fileType = "%PDF-".getBytes();
				for(int i=0; i<5; i++) {
					if(bytes[i] != fileType[i]) {
						bUseFile = false;
						break;
					}
				}

				if(bUseFile) {
					LogUtil.i("IntPdfActivity", "PDF is not encrypted. Opening normally.");
				} else {
					randomFile = new RandomAccessFile(uri, "r");
					bytes = new byte[(int) randomFile.length()];
					randomFile.readFully(bytes);
					randomFile.close();
					ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

					Cipher dcipher = Cipher.getInstance("AES");
					dcipher.init(Cipher.DECRYPT_MODE, App.data().encryptionKey());


					CipherInputStream cis = new CipherInputStream(bis, dcipher);
					DataInputStream dis = new DataInputStream(cis);

					// The loop repeats read because one call may return fewer bytes than
					// requested; it stops when the buffer is full or the stream reports its end.
					buffer = new byte[bytes.length];
					for (int n = 0, r; n < buffer.length && (r = dis.read(buffer, n, buffer.length - n)) > 0; n += r);
					dis.close();
					bis.close();
				}
			} catch (FileNotFoundException e) {
				LogUtil.e("IntPdfActivity", "Unable to find file:" + uri);
			} catch (IOException e) {
				LogUtil.e("IntPdfActivity", "Unable to read file:" + uri);
			} catch (NoSuchAlgorithmException e) {
				LogUtil.e("IntPdfActivity", "No such algorithm");
			} catch (NoSuchPaddingException e) {
				LogUtil.e("IntPdfActivity", "No such padding");
			} catch (InvalidKeyException e) {
				LogUtil.e("IntPdfActivity", "Invalid key");
			}
		}
		// Plain files are opened by path; decrypted content is opened from the in-memory buffer.
		if(bUseFile)
			ret = pdfDoc.Open(uri, null);
		else
			ret = pdfDoc.OpenMem(buffer, null);
		// 0 means success; the negative codes listed each get their own log message, and any other
		// code is logged as unknown.
		switch (ret) {
			case 0:
				LogUtil.i("IntPdfActivity", "Openning PDF:" + uri);
				return true;
			default:
				LogUtil.e("IntPdfActivity", "Unknown error. Cannot open PDF:" + uri);
				break;
			case -1:
				LogUtil.e("IntPdfActivity", "Need input password. Cannot open PDF:" + uri);
				break;
			case -2:
				LogUtil.e("IntPdfActivity", "Unknown encryption. Cannot open PDF:" + uri);
				break;
			case -3:
				LogUtil.e("IntPdfActivity", "Damaged or invalid format. Cannot open PDF:" + uri);
				break;
			case -10:
				LogUtil.e("IntPdfActivity", "Access denied or invalid file path. Cannot open PDF:" + uri);
				break;
		}
		// On failure the teardown matches onDestroy, the item for the current url is reset, and it
		// is downloaded again.
		if(ret != 0) {
			downloadLibrary.ResetItem(url);
			if (pdfViewer != null) {
				pdfViewer.PDFClose();
				pdfViewer = null;
			}
			if (pdfDoc != null) {
				pdfDoc.Close();
				pdfDoc = null;
			}
			if(bInitialized) {
				Global.RemoveTmp();
				bInitialized = false;
			}
			String sMsg = EPLocal.getString(275) + " " + EPLocal.getString(468) + " ";
			Toast.makeText(this, sMsg + EPLocal.getString(204), Toast.LENGTH_SHORT).show();
			LogUtil.i("IntPdfActivity", "Re-downloading corrupt or damaged file:" + url);
			InitiateDownload();
		}
		// Reached only when the open failed, so the caller does not attach the document to the
		// view.
		return false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pdfViewer != null) {
			pdfViewer.PDFClose();
			pdfViewer = null;
		}
		if (pdfDoc != null) {
			pdfDoc.Close();
			pdfDoc = null;
		}
		// RemoveTmp runs only if Global.Init succeeded earlier.
		if(bInitialized) {
			Global.RemoveTmp();
			bInitialized = false;
		}
	}

	@Override
	public void OnAnnotClicked(PDFVPage page, Page.Annotation annot) {
		// Only annotations that carry a URI are acted on, and they are passed to any activity that
		// handles ACTION_VIEW.
		if( annot != null )
		{
			String uri = annot.GetURI();
			if( uri != null ) {
				this.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( uri ) ) );
			}
		}

	}

	/**
	 * The remaining reader callbacks do nothing.
	 */
	@Override
	public void OnOpen3D(String path) {
	}

	@Override
	public void OnOpenAttachment(String path) {
	}

	@Override
	public void OnOpenMovie(String path) {
	}

	@Override
	public void OnOpenSound(int[] chans, String path) {
	}

	@Override
	public void OnOpenURI(String uri) {
	}

	@Override
	public void OnPageChanged(int pageno) {
	}

	@Override
	public void OnPageModified(int pageno) {
	}

	@Override
	public void OnSelectEnd(String text) {
	}

}
