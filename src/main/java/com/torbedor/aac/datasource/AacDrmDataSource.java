/*
 * Decrypts a DRM-protected AAC stream read from another IAacDecodeDataSource and hands out plain
 * data at payload offsets. The first readAt parses the DRM header by reading ever larger prefixes
 * of the source, then opens an aac decryptor with the header and the token. Later reads are
 * shifted past the header, fetched from the source and decrypted in place on 16-byte aligned
 * positions. Control calls such as release, cancelRead and seeking notices go straight to the
 * source.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.engine.ZLError;

public class AacDrmDataSource implements IAacDecodeDataSource {
	/**
	 * Error from the last failed read or DRM setup; only an aligned read that decrypts
	 * successfully sets it back to null.
	 */
	private AacError mError;
	
	private byte[] mToken;
	private aac mDrm;
	/**
	 * Once set, readAt returns null at once without touching the source, so a bad header or token
	 * is not retried.
	 */
	private boolean mDrmFail;
	/**
	 * Header length in the source; readAt adds it, so with a 300-byte header readAt(100, 50) reads
	 * source bytes from 400.
	 */
	private int mHeadOffset;
	private IAacDecodeDataSource mSrcDataSource;
	
	/**
	 * initDrm probes 2048, 4096, ... bytes up to DRM_MAX_SIZE+DRM_PER_SIZE, so at most 161 source
	 * reads.
	 */
	private static final int DRM_PER_SIZE=1024*2;
	private static final int DRM_MAX_SIZE=1024*320;
	
	public AacDrmDataSource(IAacDecodeDataSource srcDataSource, byte[] token) {
		mSrcDataSource = srcDataSource;
		mToken = token;
	}

	@Override
	public void release() {
		mSrcDataSource.release();
	}

	@Override
	public void cancelRead() {
		mSrcDataSource.cancelRead();
	}

	@Override
	public void resumeRead() {
		mSrcDataSource.resumeRead();
	}
	
	@Override
	public AacError getReadAtError() {
		return mError;
	}

	@Override
	public void notifySeeking(boolean seeking) {
		mSrcDataSource.notifySeeking(seeking);
	}

	@Override
	public void notifyPrepareOK() {
		mSrcDataSource.notifyPrepareOK();
	}
	
	@Override
	public void setBufferedCapicity(int capicity) {
		mSrcDataSource.setBufferedCapicity(capicity);
	}

	@Override
	public byte[] readAt(long offset, long size) {
		byte[] rv =null;
		if(!mDrmFail){
			// If the source read inside initDrm failed, mDrmFail stays false and the next readAt
			// tries the setup again.
			if(mDrm==null&&initDrm()==false){
				rv =null;
			}else{
				rv = mSrcDataSource.readAt(mHeadOffset+offset, size);
				if(rv==null){
					mError = mSrcDataSource.getReadAtError();
					rv = null;
				}else{
					// decryption works on 16-byte aligned offsets
					int alineOffset = (int)offset%16;
					if(alineOffset!=0){
						byte[] alineBuffer = new byte[alineOffset+rv.length];
						System.arraycopy(rv, 0,alineBuffer,  alineOffset, rv.length);
						int ret = mDrm.readStream(alineBuffer, alineBuffer.length, alineBuffer, alineBuffer.length, (int)offset-alineOffset);
						if(ret<0){
							mError = new AacError(EnumError.DATA_BAD);
							rv = null;
						}else{
							System.arraycopy(alineBuffer,alineOffset,rv, 0,rv.length);				
						}
					}else{
						int ret = mDrm.readStream(rv, rv.length, rv, rv.length, (int)offset);
						if(ret<0){
							mError = new AacError(EnumError.DATA_BAD);
							rv = null;
						}else{
							mError = null;
						}
					}
				}
			}
		}
		return rv;
	}
	
	/**
	 * Returns true once mDrm and mHeadOffset are set; on failure sets mError, and sets mDrmFail
	 * unless the source read failed.
	 */
	private boolean initDrm(){
		boolean rv = false;
		
		boolean isHeadFit = false;
		int head_size = DRM_PER_SIZE;
		while(head_size<=DRM_MAX_SIZE+DRM_PER_SIZE){
			byte[] head = mSrcDataSource.readAt(0, head_size);
			if(head==null){
				mError = mSrcDataSource.getReadAtError();
				return false;
			}else{
				int size = aac.getHeaderLength(head, head.length);
				// A positive length means the header was recognised in the bytes read; otherwise a
				// larger prefix is tried.
				if(size>0){
					isHeadFit=true;
					mDrm = new aac();
					int fail =mDrm.initStream(head,size,mToken,mToken.length);
					if(fail<0){
						ZLError error = mDrm.getOpenError();
						// These open error codes are passed on as they are; any other code becomes
						// DATA_BAD.
						switch (error.code) {
						case 405:
						case 417:
						case 418:
						case 406:
						case 407:
							mError = new AacError(error);
							break;
						default:
							mError = new AacError(EnumError.DATA_BAD);
							break;
						}
						mDrmFail = true;
						rv = false;
						break;
					}else{
						mHeadOffset = size;
						rv = true;
						break;
					}
				}else{
					// A short read means the source ended before a header was found, so larger
					// sizes cannot help.
					if(head.length<head_size){
						mError = new AacError(EnumError.DATA_BAD);
						mDrmFail = true;
						rv = false;
						break;
					}
				}
			}
			head_size+=DRM_PER_SIZE;
		}
		// Reached when the size limit passed without a recognised header.
		if(!isHeadFit){
			mError = new AacError(EnumError.DATA_BAD);
			mDrmFail = true;
			rv = false;
		}
		return rv;
	}
}
