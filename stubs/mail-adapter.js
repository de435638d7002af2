// Stand-in for a mail service (see README): a Parse Server email adapter that sends nothing and
// appends each mail, as one JSON line {to, subject, text}, to the file it is given.
const fs = require('fs');

module.exports = class FileMailAdapter {
  constructor(file) {
    this.file = file;
  }

  sendMail({ to, subject, text }) {
    fs.appendFileSync(this.file, JSON.stringify({ to, subject, text }) + '\n');
    return Promise.resolve();
  }
};
