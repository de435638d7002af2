// The app's backend: Parse Server on the local PostgreSQL, listening on the loopback address only.
// server/backend.sh starts it with its working directory in the state folder, where the files
// adapter keeps uploaded result images and the mail stand-in writes mail.log.
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require('../stubs/mail-adapter');

const serverURL = 'http://127.0.0.1:1337/parse';

ParseServer.startApp({
  databaseURI: 'postgres://postgres@127.0.0.1:' + (process.env.CALCURGP_PG_PORT || 55432) + '/parse',
  appId: 'calcurgp',
  clientKey: 'calcurgp-client-key',
  masterKey: 'calcurgp-master-key',
  appName: 'Calcur GP',
  serverURL,
  publicServerURL: serverURL,
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  allowClientClassCreation: true,
  filesAdapter: new FSFilesAdapter(),
  fileUpload: { allowedFileUrlDomains: ['127.0.0.1', 'localhost'] },
  emailAdapter: new FileMailAdapter(path.join(process.cwd(), 'mail.log')),
});
